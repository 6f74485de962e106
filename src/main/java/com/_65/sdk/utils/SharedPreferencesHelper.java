/*
 * Reads and writes two strings in the private preferences file "_65sdk"; each call fetches the
 * file through the context it is given, so the singleton holds no other state.
 */
package com._65.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the 65 uid and the channel uid of the last login.
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public String getUserUId(Context context) {
        // Returns "" when nothing was saved; the tests treat "" as not logged in.
        return prefs(context).getString("user_uid", "");
    }

    public void setUserUId(Context context, String uid) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        prefs(context).edit().putString("user_uid", uid).apply();
    }

    public String getUserChannelId(Context context) {
        return prefs(context).getString("user_channel_id", "");
    }

    public void setUserChannelId(Context context, String channelId) {
        prefs(context).edit().putString("user_channel_id", channelId).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("_65sdk", Context.MODE_PRIVATE);
    }
}
