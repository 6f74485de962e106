/* Stand-in for the channel's SDK: called members only. */
package com.jiaozi.sdk.union.api;

public interface OnExitListener {
    void onSdkExit();
}
