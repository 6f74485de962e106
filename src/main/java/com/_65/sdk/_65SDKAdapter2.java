/*
 * Abstract base that a channel adapter extends: the game-facing operations and the two start-up
 * hooks are abstract, and _65SDK.init sets loginUrl, ctype, gid and cver, then calls
 * parseSDKParams and then initSDK. The only shared code, subRoleMsg, turns role data into a form
 * and posts it in the background.
 */
package com._65.sdk;

import android.app.Activity;
import android.util.Log;

import com._65.sdk.utils.AsynTaskDelegate;
import com._65.sdk.utils.ReqTask;
import com._65.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a channel adapter; _65SDK fills the fields from the settings.
 */
public abstract class _65SDKAdapter2 {

    /**
     * Static, so one value for every adapter; _65SDK.init writes it through the class.
     */
    protected static String cver;
    protected String loginUrl;
    protected String ctype;
    protected String gid;

    public abstract void login(Activity context);

    public abstract void pay(Activity context, PayParams params);

    public abstract void logout(Activity activity);

    public abstract void exit();

    public abstract void switchLogin();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void showSdkFloatWindow();

    public abstract void hideSdkFloatWindow();

    protected abstract void parseSDKParams(SDKParams params);

    protected abstract void initSDK(Activity activity);

    public abstract void onAntiAddiction();

    /**
     * Posts the role to the settings' roleUrl.
     */
    protected void subRoleMsg(UserExtraData extraData) {
        Map<String, String> roleMap = new HashMap<String, String>();
        roleMap.put("roleid", extraData.getRoleID());
        roleMap.put("rolename", extraData.getRoleName());
        roleMap.put("rolelevel", extraData.getRoleLevel());
        // serverID 0 counts as unset: serverID 12 posts "12", while serverID 0 with serverIDStr
        // "s1" posts "s1".
        roleMap.put("serverid", extraData.getServerID() != 0 ? extraData.getServerID() + "" : extraData.getServerIDStr());
        roleMap.put("servername", extraData.getServerName());
        roleMap.put("datatype", extraData.getDataType() + "");
        // The 65 uid saved at login, or "" before any login; reading it needs _65SDK.init to have
        // set the context.
        roleMap.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(_65SDK.getInstance().getContext()));
        roleMap.put("gid", gid);
        roleMap.put("ctype", ctype);
        // The request runs on a background thread and this method returns at once; the reply is
        // only logged, so a failed post never reaches the game.
        new ReqTask(new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                Log.d("subRoleMsg", "result=" + result);
            }
        }, roleMap, _65SDK.getInstance().getSDKParams().getString("roleUrl")).execute();
    }
}
