// Stand-in for the Dalneno ad SDK (not served): its settings store; here it answers the app's install and update times.
package com.dalneno.adSdk.request;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SettingDataSp {
    private static SettingDataSp instance;
    private final Context context;

    private SettingDataSp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingDataSp getInstance(Context context) {
        if (instance == null) {
            instance = new SettingDataSp(context);
        }
        return instance;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public long getAppInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }

    public long getAppUpdateTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.lastUpdateTime;
    }
}
