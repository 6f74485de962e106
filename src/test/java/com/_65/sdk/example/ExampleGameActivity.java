/*
 * Minimal game activity used by the tests and by ExampleRun; it collects every result code in
 * codes, in the order they arrive.
 */
package com._65.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com._65.sdk._65SDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: sets the listener, starts _65SDK, prints each result and hands on its lifecycle.
 */
public class ExampleGameActivity extends Activity {

    public final List<Integer> codes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, so the init result (code 1) is not dropped.
        _65SDK.getInstance().setSDKListener(new _65SDK.SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                codes.add(code);
                System.out.println("game: code=" + code + " msg=" + msg);
            }
        });
        _65SDK.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only onResume is passed on; the other lifecycle events never reach _65SDK from this
        // activity.
        _65SDK.getInstance().onResume(this);
    }
}
