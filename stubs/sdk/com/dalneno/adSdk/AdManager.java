// Stand-in for the Dalneno ad SDK (not served): its global state: the app context it was given, the channel, the boot and
// update marks of the device, and the user's "personalised ads" choice (kept in SharedPreferences).
package com.dalneno.adSdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.system.Os;
import android.system.StructStat;

import java.io.BufferedReader;
import java.io.FileReader;

public class AdManager {
    public static Context applicationContext;
    public static String CHANNEL = "";

    private static final String PREFS = "dalneno_ad_sdk";
    private static final String KEY_RECOMMEND_OFF_UNTIL = "recommend_off_until";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Personalised ads are on unless the user turned them off and that period has not ended. */
    public static boolean isAdRecommend(Context context) {
        return System.currentTimeMillis() >= prefs(context).getLong(KEY_RECOMMEND_OFF_UNTIL, 0L);
    }

    public static void disableAdRecommend(Context context, int days) {
        long until = System.currentTimeMillis() + days * 24L * 60 * 60 * 1000;
        prefs(context).edit().putLong(KEY_RECOMMEND_OFF_UNTIL, until).apply();
    }

    public static void enableAdRecommend(Context context) {
        prefs(context).edit().remove(KEY_RECOMMEND_OFF_UNTIL).apply();
    }

    /** The kernel's boot id, or "" where it cannot be read. */
    public static String getBootMark() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Access time of the system data folder (seconds.nanoseconds), or "" where it cannot be read. */
    public static String getUpdateMark() {
        try {
            StructStat stat = Os.stat("/data/data");
            return stat.st_atime + "." + stat.st_atim.tv_nsec;
        } catch (Throwable e) {
            return "";
        }
    }
}
