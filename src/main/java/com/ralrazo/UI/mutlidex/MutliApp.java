package com.ralrazo.UI.mutlidex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.multidex.MultiDex;

import nordaria.helper2.ActivityLauncher;

/**
 * Application base that loads the secondary dex files. Where the VM cannot load them itself
 * (Dalvik, before Android 5), the first start hands the slow install to LoadResActivity in the
 * ":mini" process and waits for it; that process is a quick start and skips the app's own set-up.
 */
public class MutliApp extends Application {

    public static final String LOADER_PROCESS_SUFFIX = ":mini";
    public static final String PREFS_NAME = "multidex_loader";
    public static final String KEY_INSTALLED = "dex_installed";
    public static final long LOADER_TIMEOUT_MILLIS = 60 * 1000L;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (isQuickStart()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isDexInstalled(base)) {
            waitForLoader(base);
        }
        MultiDex.install(this);
    }

    /**
     * True in the loader process, which only installs the dex files and then exits.
     */
    public boolean isQuickStart() {
        String process = ActivityLauncher.getSystemValue(this);
        return process != null && process.endsWith(LOADER_PROCESS_SUFFIX);
    }

    /**
     * Called by LoadResActivity once the install worked; the main process stops waiting.
     */
    public void onDexInstalled(Context context) {
        loaderPrefs(context).edit().putBoolean(KEY_INSTALLED, true).commit();
    }

    private static boolean isDexInstalled(Context context) {
        return loaderPrefs(context).getBoolean(KEY_INSTALLED, false);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences loaderPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static void waitForLoader(Context base) {
        Intent intent = new Intent(base, LoadResActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long deadline = SystemClock.uptimeMillis() + LOADER_TIMEOUT_MILLIS;
        while (!isDexInstalled(base) && SystemClock.uptimeMillis() < deadline) {
            SystemClock.sleep(200);
        }
    }
}
