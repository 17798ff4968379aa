package com.ralrazo.Module;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import nordaria.crash.CrashReporter;
import nordaria.helper.SettingsPrefs;
import nordaria.update2.GamePathHelper;
import nordaria.util2.ConfigParser;
import nordaria.util2.FileUtil;
import nordaria.util2.PathUtils;
import nordaria.util2.ResourceUtils;

import java.io.Serializable;

/**
 * 游戏资源版本检测
 */
public class GameVersion {

    public static VersionInfo cachedVersionInfo;

    @Keep
    public static class VersionInfo implements Serializable {
        public String version_name;
        public String version_code;
    }

    /**
     * 从apk读取游戏资源的版本号
     */
    public static VersionInfo readVersionFromApk() {
        String content = ResourceUtils.readAssetText(PathUtils.joinPath("game", "resource/config/version.json"));
        if (!TextUtils.isEmpty(content)) {
            return ConfigParser.fromJson(content, VersionInfo.class);
        }
        Log.e("", "version info is not found in apk");
        VersionInfo v = new VersionInfo();
        v.version_code = "0";
        v.version_name = "0.0.0";
        return v;
    }


    public static int getVersionCode() {
        try {
            return Integer.parseInt(getVersionInfo().version_code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static String getVersionName() {
        return getVersionInfo().version_name;
    }

    public static VersionInfo readVersionFromGameDir() {
        String content = FileUtil
                .readText(PathUtils.joinPath(GamePathHelper.getPreloadPath(), "resource/config/version.json"));
        if (!TextUtils.isEmpty(content)) {
            VersionInfo info = ConfigParser.fromJson(content, VersionInfo.class);
            return info;
        }
        return null;
    }

    public static VersionInfo getVersionInfo() {
        if (cachedVersionInfo == null) {
            synchronized (GameVersion.class) {
                if (cachedVersionInfo == null) {
                    cachedVersionInfo = readVersionFromGameDir();
                    if (cachedVersionInfo == null) {
                        cachedVersionInfo = readVersionFromApk();
                    }
                }
            }
        }
        return cachedVersionInfo;
    }

    public static void clearCache() {
        synchronized (GameVersion.class) {
            cachedVersionInfo = null;
        }
    }

    public static void updateVersion(String version_code, String version_name) {
        VersionInfo info = getVersionInfo();
        info.version_code = version_code;
        info.version_name = version_name;
        CrashReporter.setCustomKey("GAME_VERSION_NAME", version_name);
        CrashReporter.setCustomKey("GAME_VERSION_CODE", version_code);
        SettingsPrefs.putSettingString("GAME_VERSION_CODE", version_code);
        SettingsPrefs.putSettingString("GAME_VERSION_NAME", version_name);
    }
}
