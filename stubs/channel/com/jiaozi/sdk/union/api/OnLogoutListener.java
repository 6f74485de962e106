/* Stand-in for the channel's SDK: called members only. */
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {
    void onLogout(Bundle bundle);
}
