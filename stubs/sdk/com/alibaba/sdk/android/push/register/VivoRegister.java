// Stand-in for the Alibaba Cloud push SDK (not served): vivo vendor channel; no vendor push here, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static boolean register(Context context) {
        return false;
    }
}
