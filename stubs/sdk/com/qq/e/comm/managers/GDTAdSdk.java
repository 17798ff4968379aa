// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): SDK start-up (keeps the app id; there is no ad engine to start).
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
