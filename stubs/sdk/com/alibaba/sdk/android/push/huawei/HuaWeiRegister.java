// Stand-in for the Alibaba Cloud push SDK (not served): Huawei vendor channel; no vendor push here, so nothing is registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return false;
    }
}
