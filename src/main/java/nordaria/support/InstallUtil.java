/*
 * Launches the system package installer for an APK file. createInstallIntent picks
 * ACTION_INSTALL_PACKAGE with a URI from FileUriUtil on API 24 and above. Below that it uses
 * ACTION_VIEW with a file URI and the APK MIME type. installWithFallback records an analytics
 * event and first targets the com.android.packageinstaller package. If starting that throws, it
 * retries without a target package.
 */
package nordaria.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

import nordaria.util.FileUriUtil;

import java.io.File;

/**
 * 安装apk的工具类
 */
public class InstallUtil {
    public static Intent createInstallIntent(Context context, File file) {
        Intent localIntent;
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileUriUtil.getFileUri(context, file);
            localIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri);
            // The receiving installer needs read permission on the granted URI to open the file.
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        // NEW_TASK lets startActivity work from a non-activity context such as the application
        // context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return localIntent;
    }

    public static boolean installApk(Context context, File file) {
        installWithFallback(context, file);
        return false;
    }

    public static void startInstall(Context context, File file, String packageName) {
        Intent intent = createInstallIntent(context, file);
        // With a null packageName no package is set, so any app handling the intent can receive
        // it.
        if (intent != null && packageName != null) {
            intent.setPackage(packageName);
        }
        context.startActivity(intent);
    }

    public static void installWithFallback(Context context, File file) {
        Analytics.submitEvent(CalendarApp.appContext, 600003);
        try {
            startInstall(context, file, "com.android.packageinstaller");
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from this second attempt is not caught and reaches the caller.
            startInstall(context, file, null);
        }
    }
}
