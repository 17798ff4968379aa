// Stand-in for the Alibaba Cloud push SDK (not served): OPPO vendor channel; no vendor push here, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    public static boolean register(Context context, String appKey, String appSecret) {
        return false;
    }
}
