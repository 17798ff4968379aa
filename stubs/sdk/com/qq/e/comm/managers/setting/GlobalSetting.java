// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): global switches.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static boolean collectAppInstallStatus = true;

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }
}
