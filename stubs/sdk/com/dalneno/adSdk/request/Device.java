// Stand-in for the Dalneno ad SDK (not served): the device part of an ad request.
package com.dalneno.adSdk.request;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Device {
    public String imei = "";
    public String imsi = "";
    public String androidId = "";
    public String oaid = "";
    public int adt;
    public int orientation;
    public long sendtime;
    public long appInstallTime;
    public long appUpdateTime;
    public String bootMark = "";
    public String updateMark = "";

    public Device() {
    }

    public Device(Device other) {
        imei = other.imei;
        imsi = other.imsi;
        androidId = other.androidId;
        oaid = other.oaid;
        adt = other.adt;
        orientation = other.orientation;
        sendtime = other.sendtime;
        appInstallTime = other.appInstallTime;
        appUpdateTime = other.appUpdateTime;
        bootMark = other.bootMark;
        updateMark = other.updateMark;
    }

    public void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = id == null ? "" : id;
    }

    /** The subscriber id, or "" without the phone permission. */
    public void loadImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            imsi = id == null ? "" : id;
        } catch (SecurityException e) {
            imsi = "";
        }
    }
}
