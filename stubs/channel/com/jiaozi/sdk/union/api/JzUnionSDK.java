/*
 * Stand-in for the channel's SDK: called members only. Login works after onCreate and agreePrivacy;
 * pay answers unpaid. Each call logs its name.
 */
package com.jiaozi.sdk.union.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class JzUnionSDK {

    private static final String TAG = "JzUnionSDK";
    private static boolean created;
    private static boolean privacyAgreed;
    private static String userId;
    private static OnLogoutListener logoutListener;

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        created = true;
    }

    public static void agreePrivacy() {
        Log.d(TAG, "agreePrivacy");
        privacyAgreed = true;
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        Log.d(TAG, "setOnSdkLogoutListener");
        logoutListener = listener;
    }

    public static void login(Activity activity, OnLoginListener listener) {
        Log.d(TAG, "login");
        if (!created || !privacyAgreed) {
            listener.onLoginFailed("not created or privacy not agreed");
            return;
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userId);
        bundle.putString("key_token", UUID.randomUUID().toString());
        listener.onLoginSuccess(bundle);
    }

    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        Log.d(TAG, "pay orderId=" + payInfo.orderId + " price=" + payInfo.price);
        listener.onPayFailed("unpaid");
    }

    public static void logout(Activity activity) {
        Log.d(TAG, "logout");
        if (logoutListener != null) {
            logoutListener.onLogout(new Bundle());
        }
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        Log.d(TAG, "exitSdk");
        listener.onSdkExit();
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        Log.d(TAG, "reportRoleInfo type=" + roleInfo.type);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }
}
