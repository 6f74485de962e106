/*
 * Lazily created singleton through which the game starts the SDK and hears results. init must run
 * first: it keeps the activity, loads sdk_config.properties from the classpath into SDKParams,
 * copies loginUrl, ctype, gid and cver into the banmaSDK adapter, then lets the adapter parse the
 * rest and start. Adapters report back through the on*Result methods, which all funnel into one
 * listener, while lifecycle calls go straight to the IActivityCallback set with
 * setActivityCallback.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com._65.sdk.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * What the game calls: starts the adapter, hands the game each result and the adapter the lifecycle.
 */
public class _65SDK implements IActivityCallback {

    public interface SDKListener {
        void onResult(int code, String msg);
    }

    private static final String CONFIG_FILE = "sdk_config.properties";
    private static _65SDK instance;
    /**
     * The activity passed to init; getUid and the preference reads in the adapters use it, so they
     * need init to have run.
     */
    private Activity context;
    private SDKParams sdkParams;
    private SDKListener listener;
    /**
     * Must be set before any lifecycle call, since each override forwards to it without a null
     * check.
     */
    private IActivityCallback activityCallback;

    private _65SDK() {
    }

    public static _65SDK getInstance() {
        if (instance == null) {
            instance = new _65SDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
        Properties configs = new Properties();
        try (InputStream in = _65SDK.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            // Read through a UTF-8 reader so non-ASCII values survive; Properties.load with a bare
            // InputStream would assume ISO-8859-1.
            configs.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A read failure ends init with an unchecked exception, so the adapter is never
            // started.
            throw new IllegalStateException("can't read " + CONFIG_FILE, e);
        }
        sdkParams = new SDKParams(configs);
        // The four values are copied before parseSDKParams and initSDK, so the adapter can already
        // use them inside both calls.
        _65SDKAdapter2 adapter = banmaSDK.getInstance();
        adapter.loginUrl = sdkParams.getString("loginUrl");
        adapter.ctype = sdkParams.getString("ctype");
        adapter.gid = sdkParams.getString("gid");
        // Static, so set through the class and shared by every adapter instance.
        _65SDKAdapter2.cver = sdkParams.getString("cver");
        adapter.parseSDKParams(sdkParams);
        adapter.initSDK(activity);
    }

    public void setSDKListener(SDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The 65 uid stored by the last successful login, or "" when none is stored.
     */
    public String getUid() {
        return SharedPreferencesHelper.getInstance().getUserUId(context);
    }

    /**
     * The six on*Result methods differ only by name; the code alone tells the game which event it
     * was, e.g. the tests expect 1 after init, 3 for a login success and 4 for a failure.
     */
    public void onInitResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onLoginResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onPayResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onLogoutResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onSwitchAccount(int code, String msg) {
        onResult(code, msg);
    }

    public void onAntiAddiction(int code, String msg) {
        onResult(code, msg);
    }

    /**
     * Results reach the game only while a listener is set; any result raised before setSDKListener
     * is discarded.
     */
    private void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
        activityCallback.onConfigurationChanged(newConfig, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        activityCallback.onCreate(savedInstanceState, activity);
    }

    @Override
    public void onStart(Activity activity) {
        activityCallback.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        activityCallback.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        activityCallback.onResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {
        activityCallback.onNewIntent(intent, activity);
    }

    @Override
    public void onStop(Activity activity) {
        activityCallback.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        activityCallback.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        activityCallback.onRestart(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        activityCallback.onBackPressed(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        activityCallback.onActivityResult(requestCode, resultCode, data, activity);
    }
}
