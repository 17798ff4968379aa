/*
 * Holds app-wide static state: the application Context and directory paths built under one root.
 * The path fields stay null until initPaths runs, and appContext stays null until initAppContext
 * runs.
 */
package nordaria.download3;

import android.content.Context;

public class StoragePaths {
    public static Context appContext;
    public static String rootDir;
    public static String appsDir;
    public static String picturesDir;
    public static String ringsDir;
    public static String themesDir;
    public static String dataPackageDir;


    /**
     * 初始化应用的根目录
     */
    public static void initPaths(String dir) {
        // The root should have no trailing slash. For example, "/sdcard/x" gives appsDir
        // "/sdcard/x/apps/".
        rootDir = dir;
        String databaseDir = rootDir + "/database/";
        String tempDir = rootDir + "/temp/";
        appsDir = rootDir + "/apps/";
        picturesDir = rootDir + "/pictures/";
        ringsDir = rootDir + "/rings/";
        themesDir = rootDir + "/themes/";
        dataPackageDir = rootDir + "/datapackage/";
    }

    /**
     * 初始化应用上下文
     */
    public static void initAppContext(Context context) {
        // Keeps the application Context rather than the one passed in, so a passed Activity is not
        // held by this static field.
        appContext = context.getApplicationContext();
    }
}
