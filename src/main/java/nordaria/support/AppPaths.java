/*
 * Holds the app's storage root, its subdirectory paths and some time constants as mutable static
 * fields. The field initializers first base the paths on the external storage directory. The
 * static initializer then calls initDirs, which recomputes every directory path from
 * FileUtils.getStorageRoot() and creates the listed directories on disk. Because this runs during
 * class initialization, the first access to any AppPaths field triggers the filesystem work.
 */
package nordaria.support;

import android.content.Context;
import android.os.Environment;

import com.ralrazo.UI.CalendarApp;

import nordaria.calendar.FileUtils;

import java.io.File;

/**
 * 记录路径相关的类
 */
public class AppPaths {
    public static String baseUrl = "http://market.example";

    public static boolean dirsReady = false;

    /**
     * 业务目录
     */
    public static String newRootDir = Environment.getExternalStorageDirectory() + "/.91Calendar";
    public static String jsonDir = newRootDir + "/json/";
    public static String imageDir = newRootDir + "/image/";
    public static String hotkeyDir = newRootDir + "/hotkey/";
    public static String cacheHttpDir = newRootDir + "/cachehttp/";
    public static String tempDir = newRootDir + "/temp/";
    public static String userImageDir = newRootDir + "/image/user/";   // 用户图片目录
    public static String tempImageDir = newRootDir + "/image/temp/";
    public static String ringTempDir = newRootDir + "/ring_temp/";
    public static String demoDir = newRootDir + "/demo/";
    public static String pluginDir = newRootDir + "/plugin/";
    /**
     * Plugin root, lib and dex paths stay empty strings until initDirs fills them.
     */
    public static String pluginRootDir = "";
    public static String pluginLibDir = "";
    public static String pluginDexDir = "";
    public static String adDir = newRootDir + "/ad/";
    public static String appsDir = newRootDir + "/apps/";

    public static long secondMillis = 1000;
    public static long minuteMillis = secondMillis * 60;
    public static long hourMillis = minuteMillis * 60;
    public static long dayMillis = hourMillis * 24;
    /**
     * A month is taken as 30 days: 1000×60×60×24×30 = 2,592,000,000 ms, above the int maximum, so
     * these must stay long.
     */
    public static long monthMillis = dayMillis * 30;

    public static long retryDelayMillis = 1000;

    public static void initDirs(Context context) {
        // The root comes from FileUtils.getStorageRoot rather than the external storage directory
        // used by the field initializers, and every path below is rebuilt from it.
        newRootDir = FileUtils.getStorageRoot() + "/.91Calendar";
        jsonDir = newRootDir + "/json/";
        imageDir = newRootDir + "/image/";
        hotkeyDir = newRootDir + "/hotkey/";
        cacheHttpDir = newRootDir + "/cachehttp/";
        tempDir = newRootDir + "/temp/";
        userImageDir = newRootDir + "/image/user/";
        tempImageDir = newRootDir + "/image/temp/";
        ringTempDir = newRootDir + "/ring_temp/";
        demoDir = newRootDir + "/demo/";
        adDir = newRootDir + "/ad/";
        appsDir = newRootDir + "/apps/";

        // 新建Plugin目录
        pluginRootDir = newRootDir + "/plugin/";
        // lib and dex sit inside the plugin root, so mkdirs on them also creates the plugin root
        // itself.
        pluginLibDir = pluginRootDir + "lib/";
        pluginDexDir = pluginRootDir + "dex/";

        pluginDir = newRootDir + "/plugin/";

        // Each call handles its own exceptions, so one directory failing does not stop the rest
        // from being attempted.
        ensureDir(jsonDir);
        ensureDir(imageDir);
        ensureDir(hotkeyDir);
        ensureDir(cacheHttpDir);
        ensureDir(tempDir);
        ensureDir(userImageDir);
        ensureDir(tempImageDir);
        ensureDir(ringTempDir);
        ensureDir(pluginDir);
        ensureDir(adDir);
        ensureDir(demoDir);
        ensureDir(pluginLibDir);
        ensureDir(pluginDexDir);
    }

    /**
     * 确保目录存在
     */
    public static void ensureDir(String aDir) {
        try {
            File file = new File(aDir);
            if (!file.exists()) {
                // mkdirs also creates missing parents; its boolean result is not checked and any
                // exception is printed and swallowed, so callers get no failure signal.
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String feedbackBaseUrl;

    static {
        String appListUrl = baseUrl + "/soft/phone/list.aspx";
        String sysCfgUrl = baseUrl + "/Sys.ashx?act=266";
        String taobaoIndexUrl = baseUrl + "/3rd/taobao.aspx"; // 淘宝地址
        String appUninstallReportUrl = baseUrl + "/Page/UninstallReport/";
        String helpUrl = baseUrl + "/Help/moandroid_3_0_7_en.html";
        String rootDir = Environment.getExternalStorageDirectory() + "/mobomarket";
        String giftDir = newRootDir + "/gift/";
        String activityDir = newRootDir + "/activity/";

        // Runs at class load, so reading any AppPaths field for the first time rebuilds the paths
        // and creates directories.
        initDirs(CalendarApp.appContext);

        String galleryAdUrl = baseUrl + "/soft/Res/special.html";
        String weatherPopupAdUrl = baseUrl + "/soft/Res/special_game.html";

        feedbackBaseUrl = "http://feedback.example/";
        String feedbackUrl = feedbackBaseUrl
                + "feedback/index.php?m=admin&c=import&a=submitFeedback";
    }

}
