/*
 * Login-reply handler: it parses the JSON, saves both ids to preferences when code is "0", and
 * reports the outcome through _65SDK.onLoginResult.
 */
package com._65.sdk.utils;

import android.content.Context;

import com._65.sdk._65SDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login reply: stores the 65 uid and the channel uid and hands the game 3, else 4.
 */
public class AsynTaskDelegateBase implements AsynTaskDelegate {

    @Override
    public void execute(String result) {
        try {
            // A failed request arrives here as "", which JSONObject rejects, so it ends as code 4.
            JSONObject js = new JSONObject(result);
            if ("0".equals(js.optString("code"))) {
                Context context = _65SDK.getInstance().getContext();
                // getString throws when a key is missing, which also leads to code 4; s_uid is
                // saved first, so a reply without uid still leaves the new s_uid stored.
                SharedPreferencesHelper.getInstance().setUserUId(context, js.getString("s_uid"));
                SharedPreferencesHelper.getInstance().setUserChannelId(context, js.getString("uid"));
                _65SDK.getInstance().onLoginResult(3, result);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _65SDK.getInstance().onLoginResult(4, "login failed");
    }
}
