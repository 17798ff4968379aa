/*
 * Helpers for launching external activities and classifying URL strings. buildViewIntent returns a
 * VIEW intent only when some installed activity resolves it, so callers test for null instead of
 * catching a missing-activity error. startActivitySafely catches a SecurityException on launch,
 * reports it and shows a short toast instead of crashing.
 */
package nordaria.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import nordaria.crash.CrashReporter;

import java.util.List;

public class IntentUtil {


    public static Intent buildViewIntent(Context context, String url) {
        Uri uri;
        try {
            // A null url makes Uri.parse throw, which returns null here.
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (null != apps && apps.size() != 0) {
            return intent;
        }
        return null;
    }

    /**
     * 判断是否是asset中的url
     *
     * @param url url
     * @return true if url is asset
     */
    public static boolean isAssetUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("file:///android_asset/");
    }

    /**
     * 判断是否是本地的url
     *
     * @param url url
     * @return true if url is local
     */
    public static boolean isLocalUrl(String url) {
        return !TextUtils.isEmpty(url) && !isHttpUrl(url) && !isAssetUrl(url);
    }

    /**
     * 判断是否是http开头的url
     *
     * @param url url
     * @return true if url is http start
     */
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http:") || url.startsWith("https:"));
    }

    /**
     * 安全启动activity
     * 捕获无权限启动intent时的SecurityException并提示
     *
     * @param context context
     * @param intent  启动的intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            CrashReporter.report(e);
            Toast.makeText(context.getApplicationContext(), "\u7f3a\u5c11\u6743\u9650", Toast.LENGTH_SHORT).show();
        }
    }
}
