/*
 * Adapts the game-facing _65SDK calls to JzUnionSDK. initSDK registers the union SDK, its logout
 * listener and lifecycle forwarding. login passes the union SDK's user id and token to the server.
 * pay runs a server permission check, then server order creation, then the union SDK payment
 * screen. Results reach the game through _65SDK.getInstance() with fixed numeric codes.
 * submitExtraData caches the latest role and server fields, which pay and exit use directly or
 * fall back on, so role data reported earlier shapes later orders, and parseSDKParams sets the
 * host URL both order requests are built from.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com._65.sdk.utils.AsynTaskDelegate;
import com._65.sdk.utils.AsynTaskDelegateBase;
import com._65.sdk.utils.OtherUtil;
import com._65.sdk.utils.ParamsUtil;
import com._65.sdk.utils.ReqTask;
import com._65.sdk.utils.SharedPreferencesHelper;
import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnExitListener;
import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jiaozi.sdk.union.api.OnLogoutListener;
import com.jiaozi.sdk.union.api.OnPayListener;
import com.jiaozi.sdk.union.api.PayInfo;
import com.jiaozi.sdk.union.api.RoleInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one lazily created instance; its state is filled by parseSDKParams, initSDK and
 * submitExtraData, in whatever order the game calls them.
 */
public class banmaSDK extends _65SDKAdapter2 {

    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static banmaSDK instance;
    private String appId;
    private String appKey;
    /**
     * Activity given to initSDK; pay's stored user ids, the order failure toast and exit use it,
     * not the activity passed to those calls.
     */
    private Activity mActivity;
    /**
     * Prefix of activeUrl up to and including its last slash, as cut in parseSDKParams.
     */
    private String hostUrl;
    /**
     * Role and server fields from the last submitExtraData; pay uses them when the order lacks a
     * value, exit uses them directly.
     */
    private String mRoleID;
    private String mRoleLevel;
    private String mRoleName;
    /**
     * Held as an int, so an unset or unparseable server id is 0 and is sent as the text "0".
     */
    private int mServerID;
    private String mServerName;

    private String extra_param;

    private banmaSDK() {


    }

    @Override
    public void login(Activity context) {
        JzUnionSDK.login(context, new OnLoginListener() {
            @Override
            public void onLoginSuccess(Bundle bundle) {
                // User id and token are read from the union SDK's result bundle under these keys
                // and packed into a JSON string for ParamsUtil.loginMap.
                String userId = bundle.getString("key_user_id");
                String token = bundle.getString("key_token");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", token);
                    jsonObject.put("uid", userId);
                } catch (JSONException e) {
                    // A JSONException is only printed; the request below is still sent with
                    // whatever fields were put.
                    e.printStackTrace();
                }

                // Posts to loginUrl from the base adapter; the reply is handled by
                // AsynTaskDelegateBase, so this method itself reports no login success.
                ReqTask reqTask = new ReqTask(new AsynTaskDelegateBase(), ParamsUtil.loginMap(jsonObject.toString()), loginUrl);
                reqTask.execute();
            }

            @Override
            public void onLoginFailed(String s) {
                Log.e(TAG, "login failed code=" + s);
                // Failure reaches the game as code 4; the union SDK's own failure text goes only
                // to the log.
                _65SDK.getInstance().onLoginResult(4, "login failed");
            }
        });
    }

    @Override
    public void pay(final Activity context, final PayParams params) {
        // Filled now but handed to the union SDK only after both server requests succeed, which is
        // why it is final and captured by the nested callbacks.
        final PayInfo customPayParam = new PayInfo();
        customPayParam.setOrderId(params.getOrderID());
        customPayParam.setPrice(params.getPrice());
        // Product name falls back from name to description to a fixed default; infoMap's
        // productName and productDesc follow the same order.
        if (!TextUtils.isEmpty(params.getProductName())) {
            customPayParam.setProductName(params.getProductName());
        } else if (!TextUtils.isEmpty(params.getProductDesc())) {
            customPayParam.setProductName(params.getProductDesc());
        } else {
            customPayParam.setProductName("钻石");
        }
        if (!TextUtils.isEmpty(params.getRoleId())) {
            customPayParam.setRoleId(params.getRoleId());
        } else {
            customPayParam.setRoleId(mRoleID);
        }
        // The role name prefers the cached mRoleName and uses the order's name only when none is
        // cached, while infoMap's rolename prefers the order's name.
        if (!TextUtils.isEmpty(mRoleName)) {
            customPayParam.setRoleName(mRoleName);
        } else {
            customPayParam.setRoleName(params.getRoleName());
        }
        // A level of 0 counts as missing: level 0 sends the cached mRoleLevel, level 35 sends
        // "35".
        if (params.getRoleLevel() == 0) {
            customPayParam.setRoleLevel(mRoleLevel);
        } else {
            customPayParam.setRoleLevel(params.getRoleLevel() + "");
        }
        if (!TextUtils.isEmpty(params.getServerId())) {
            customPayParam.setServerId(params.getServerId());
        } else {
            customPayParam.setServerId(mServerID + "");
        }
        if (!TextUtils.isEmpty(params.getServerName())) {
            customPayParam.setServerName(params.getServerName());
        } else {
            customPayParam.setServerName(mServerName);
        }
        // Each order is sent to the union SDK as a single item.
        customPayParam.setBuyNum(1);
        // The extension is prefixed with the stored user channel id and two underscores, e.g.
        // channel "7" and extension "abc" give "7__abc"; infoMap's other holds the same text.
        customPayParam.setExt(SharedPreferencesHelper.getInstance().getUserChannelId(context) + "__" + params.getExtension());

        // Parameters shared by the permission check and the order creation request; ctype and gid
        // come from the base adapter.
        final Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("ctype", ctype);
        infoMap.put("gid", gid);
        infoMap.put("orderId", params.getOrderID());
        infoMap.put("other", SharedPreferencesHelper.getInstance().getUserChannelId(context) + "__" + params.getExtension());
        infoMap.put("productID", params.getProductId());
        infoMap.put("price", params.getPrice() + "");

        // Both ids are read through mActivity, so initSDK has to have run before pay.
        infoMap.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(mActivity));
        infoMap.put("uid", SharedPreferencesHelper.getInstance().getUserChannelId(mActivity));
        try {
            // Product name and description are always URL-encoded as UTF-8, while server and role
            // names below are encoded only when OtherUtil.isChinese reports Chinese text.
            if (!TextUtils.isEmpty(params.getProductName())) {
                infoMap.put("productName", URLEncoder.encode(params.getProductName(), "utf-8"));
                infoMap.put("productDesc", URLEncoder.encode(params.getProductName(), "utf-8"));
            } else if (!TextUtils.isEmpty(params.getProductDesc())) {
                infoMap.put("productName", URLEncoder.encode(params.getProductDesc(), "utf-8"));
                infoMap.put("productDesc", URLEncoder.encode(params.getProductDesc(), "utf-8"));
            } else {
                infoMap.put("productName", URLEncoder.encode("钻石", "utf-8"));
                infoMap.put("productDesc", URLEncoder.encode("钻石", "utf-8"));
            }
            if (!TextUtils.isEmpty(params.getServerId())) {
                infoMap.put("serverid", params.getServerId());
            } else {
                infoMap.put("serverid", mServerID + "");
            }
            if (!TextUtils.isEmpty(params.getServerName())) {
                if (OtherUtil.isChinese(params.getServerName())) {
                    infoMap.put("servername", URLEncoder.encode(params.getServerName(), "utf-8"));
                } else {
                    infoMap.put("servername", params.getServerName());
                }
            } else {
                if (OtherUtil.isChinese(mServerName)) {
                    infoMap.put("servername", URLEncoder.encode(mServerName, "utf-8"));
                } else {
                    infoMap.put("servername", mServerName + "");
                }
            }
        } catch (Exception ex) {
            // An exception here leaves out every key of this block not yet put, and the requests
            // are still sent.
            ex.printStackTrace();
        }
        if (!TextUtils.isEmpty(params.getRoleId())) {
            infoMap.put("roleid", params.getRoleId());
        } else {
            // With no order role id, the cached mRoleID is sent.
            infoMap.put("roleid", mRoleID + "");
        }

        try {
            // Here the order's role name wins and the cached name is only the fallback.
            if (!TextUtils.isEmpty(params.getRoleName())) {
                if (OtherUtil.isChinese(params.getRoleName())) {
                    infoMap.put("rolename", URLEncoder.encode(params.getRoleName(), "utf-8"));
                } else {
                    infoMap.put("rolename", params.getRoleName());
                }

            } else {
                if (OtherUtil.isChinese(mRoleName)) {
                    infoMap.put("rolename", URLEncoder.encode(mRoleName, "utf-8"));
                } else {
                    infoMap.put("rolename", mRoleName + "");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // First request: the server must reply with JSON whose code is "0" before an order is
        // created; any other code shows a long toast and stops, and an unparseable reply stops
        // after a stack trace.
        ReqTask checkPayTask = new ReqTask(new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    String code = js.optString("code");
                    if (!"0".equals(code)) {
                        Toast.makeText(context, "当前已经禁止支付,请联系客服", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }


                try {
                    // Second request, made only once the check passes, with the same infoMap under
                    // a path built from hostUrl and the base adapter's cver.
                    ReqTask createOrderTask = new ReqTask(new AsynTaskDelegate() {
                        @Override
                        public void execute(String result) {
                            try {
                                JSONObject js = new JSONObject(result);
                                String code = js.optString("code");
                                // Only code "0" opens the union SDK payment; any other code shows
                                // a long toast on mActivity and no pay result is reported.
                                if (TextUtils.equals("0", code)) {
                                    JzUnionSDK.pay(context, customPayParam, new OnPayListener() {
                                        @Override
                                        public void onPaySuccess(Bundle orderInfo) {
                                            // Union SDK outcomes map to code 10 for success, 11
                                            // for failure and 33 for cancel.
                                            _65SDK.getInstance().onPayResult(10, "mi sdk pay success!");
                                        }

                                        @Override
                                        public void onPayFailed(String s) {
                                            Log.e(TAG, "pay failed" + s);
                                            _65SDK.getInstance().onPayResult(11, "mi sdk pay canceled!");
                                        }

                                        @Override
                                        public void onPayCancel() {
                                            Log.e(TAG, "pay cancel");
                                            _65SDK.getInstance().onPayResult(33, "mi sdk pay canceled!");
                                        }
                                    });
                                } else {
                                    Toast.makeText(mActivity, "创建订单失败,请重新下单", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, infoMap, hostUrl + "api/banma/" + _65SDKAdapter2.cver + "/create_order.php");
                    createOrderTask.execute();
                } catch (Exception ex) {

                }
            }
        }, infoMap, hostUrl + "/check_pay.php");
        checkPayTask.execute();
    }

    public static banmaSDK getInstance() {
        // Lazy creation on first use; later calls return the same object.
        if (instance == null) {
            instance = new banmaSDK();
        }
        return instance;
    }

    @Override
    public void logout(Activity activity) {
        Log.e("logout", "click logout");
        // Only asks the union SDK to log out; the game learns of it through the listener set in
        // initSDK.
        JzUnionSDK.logout(activity);
    }

    @Override
    public void exit() {
        // Exit role info is built from the cached fields with type 5, apart from the 1 to 3 used
        // by submitExtraData.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(mRoleID);
        roleInfo.setRoleLevel(mRoleLevel);
        roleInfo.setRoleName(mRoleName);
        roleInfo.setServerId(mServerID + "");
        roleInfo.setServerName(mServerName);
        roleInfo.setType(5);
        JzUnionSDK.exitSdk(mActivity, roleInfo, new OnExitListener() {
            @Override
            public void onSdkExit() {
                // Once the union SDK confirms exit, the activity is finished and the process
                // killed, so nothing runs after this callback.
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    @Override
    public void switchLogin() {
        // Only logs; account switches reach the game through the logout listener set in initSDK.
        Log.e("switch", "click switch");
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        subRoleMsg(extraData);
        // These cached values are what pay and exit fall back on.
        mRoleID = extraData.getRoleID();
        mRoleName = extraData.getRoleName();
        mServerName = extraData.getServerName();
        // A nonzero int ID wins. Otherwise the string ID is parsed; when it is not a number, or
        // both IDs are empty, the ID becomes 0.
        if (extraData.getServerID() != 0) {
            mServerID = extraData.getServerID();
        } else if (!TextUtils.isEmpty(extraData.getServerIDStr())) {
            try {
                mServerID = Integer.valueOf(extraData.getServerIDStr());
            } catch (NumberFormatException e) {
                mServerID = 0;
            }
        } else {
            mServerID = extraData.getServerID();
        }
        mRoleLevel = extraData.getRoleLevel();

        // The union SDK's role info is built from extraData itself, not from the cached fields, so
        // its server id can differ from mServerID.
        RoleInfo roleInfo = getRoleInfo(extraData);

        try {
            // Data types map to union SDK types: 2 gives 1, 3 gives 2, 4 gives 3, and every other
            // type also gives 3.
            switch (extraData.getDataType()) {

                case 2:
                    //创建角色
                    roleInfo.setType(1);
                    Log.e(TAG, "UserExtraData.TYPE_CREATE_ROLE");
                    break;
                case 3:
                    //进入游戏
                    roleInfo.setType(2);
                    Log.e(TAG, "UserExtraData.TYPE_ENTER_GAME");
                    break;
                case 4:
                    //等级提升
                    roleInfo.setType(3);
                    Log.e(TAG, "UserExtraData.TYPE_LEVEL_UP");
                    break;
                default:
                    roleInfo.setType(3);
                    Log.e(TAG, "UserExtraData.default");
                    break;
            }

            // Any exception from reporting is caught and dropped, so the game never sees a failure
            // here.
            JzUnionSDK.reportRoleInfo(roleInfo);

        } catch (Exception ex) {


        }
    }

    @NonNull
    private RoleInfo getRoleInfo(UserExtraData extraData) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(extraData.getRoleID());
        roleInfo.setRoleLevel(extraData.getRoleLevel());
        roleInfo.setRoleName(extraData.getRoleName());
        if (extraData.getServerID() != 0) {
            roleInfo.setServerId(extraData.getServerID() + "");
        } else if (!TextUtils.isEmpty(extraData.getServerIDStr())) {
            roleInfo.setServerId(extraData.getServerIDStr());
        } else {
            roleInfo.setServerId(extraData.getServerName() + "");
        }
        roleInfo.setServerName(extraData.getServerName());
        return roleInfo;
    }

    @Override
    public void showSdkFloatWindow() {
    }

    @Override
    public void hideSdkFloatWindow() {
    }

    @Override
    protected void parseSDKParams(SDKParams params) {
        // A missing key leaves the field as it was, so params can be parsed in parts.
        if (params.contains("AppKey")) {
            appKey = params.getString("AppKey");
        }
        if (params.contains("AppID")) {
            appId = params.getString("AppID");
        }
        if (params.contains("activeUrl")) {
            hostUrl = params.getString("activeUrl");
            // Keeps everything up to the last slash, e.g. "a/b/c.php" gives "a/b/"; with no slash
            // lastIndexOf is -1 and the result is empty.
            hostUrl = hostUrl.substring(0, hostUrl.lastIndexOf("/") + 1);
        }
    }

    @Override
    protected void initSDK(Activity activity) {
        // Stored first because pay and exit read mActivity.
        this.mActivity = activity;
        JzUnionSDK.onCreate(activity);
        Log.e(TAG, "initSdk=");
        // On a union SDK logout the game is told of an account switch (code 35) and then of a
        // logout (code 8), in that order.
        final OnLogoutListener onSdkLogoutListener = new OnLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                //注销登录成功回调
                Log.e(TAG, "onLogout====");
                _65SDK.getInstance().onSwitchAccount(35, "switch");
                _65SDK.getInstance().onLogoutResult(8, "logout");
            }
        };
        JzUnionSDK.setOnSdkLogoutListener(onSdkLogoutListener);
        // Privacy consent is sent before init success is reported.
        JzUnionSDK.agreePrivacy();

        // Init is reported as success with code 1 right after setup, without waiting for any union
        // SDK callback.
        _65SDK.getInstance().onInitResult(1, "init success");
        // Forwards host activity lifecycle events to the union SDK; onCreate does nothing here
        // because JzUnionSDK.onCreate was already called above.
        _65SDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onConfigurationChanged(Configuration newConfig, Activity activity) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState, Activity activity) {

            }

            @Override
            public void onStart(Activity activity) {
                JzUnionSDK.onStart(activity);
            }

            @Override
            public void onPause(Activity activity) {
                JzUnionSDK.onPause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                JzUnionSDK.onResume(activity);
            }

            @Override
            public void onNewIntent(Intent intent, Activity activity) {
                JzUnionSDK.onNewIntent(activity, intent);
            }

            @Override
            public void onStop(Activity activity) {
                JzUnionSDK.onStop(activity);
            }

            @Override
            public void onDestroy(Activity activity) {
                JzUnionSDK.onDestroy(activity);
            }

            @Override
            public void onRestart(Activity activity) {
                JzUnionSDK.onRestart(activity);
            }

            @Override
            public void onBackPressed(Activity activity) {
                JzUnionSDK.onBackPressed(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
                JzUnionSDK.onActivityResult(activity, requestCode, resultCode, data);
            }
        });

    }

    public String get65Uid() {
        // Returns the uid held by _65SDK, not one from the union SDK.
        return _65SDK.getInstance().getUid();
    }

    /**
     * 防沉迷回调
     */
    @Override
    public void onAntiAddiction() {
        // Always reports code 40 with fixed text; no age check is made here.
        _65SDK.getInstance().onAntiAddiction(40, "已成年");
    }
}
