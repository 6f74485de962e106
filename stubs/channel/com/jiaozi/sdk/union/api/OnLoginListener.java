/* Stand-in for the channel's SDK: called members only. */
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLoginListener {
    void onLoginSuccess(Bundle bundle);

    void onLoginFailed(String s);
}
