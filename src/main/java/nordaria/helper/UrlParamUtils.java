/*
 * Fills placeholder query values in a URL template, and switches a view to software rendering for
 * one site. rewriteUrl reads a device id and records in the static hasInstalledFlag whether a
 * fixed package is installed. It then makes literal string replacements and removals on the URL,
 * so only exact placeholder texts change.
 */
package nordaria.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import nordaria.calendar.CommonUtils;
import nordaria.config2.DeviceUtils;
import nordaria.util4.ProcessUtil;

public class UrlParamUtils {

    public static String BASE_INFO_AUTHORITY = "com.yuedong.sport.cooperation.base_info";
    public static final Uri BASE_INFO_URI = Uri.parse("content://" + BASE_INFO_AUTHORITY);
    /**
     * Holds the result of the most recent rewriteUrl install check: 1 when installed, 0 otherwise.
     */
    public static int hasInstalledFlag = 0;

    public static String rewriteUrl(Context context, String url) {
        String did = DeviceUtils.getUserId(context);

        String uid = "";
        if (ProcessUtil.isProcessRunning(context, "com.yuedong.sport")) {
            Cursor cursor = context.getContentResolver().query(BASE_INFO_URI,
                    new String[]{"uid"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long uuid = cursor.getLong(
                            cursor.getColumnIndex("uid"));
                    uid = uuid + "";
                }
                cursor.close();
            }
        }
        if (CommonUtils.isPackageInstalled(context, "com.yuedong.sport")) {
            hasInstalledFlag = 1;
        } else {
            hasInstalledFlag = 0;
        }
        if (url.contains("app_id")) {
            // Only the exact text app_id=? is replaced, e.g. a?app_id=?&x=1 becomes
            // a?app_id=10010&x=1; other forms containing app_id pass through unchanged.
            url = url.replace("app_id=?", "app_id=" + 10010);
        }
        if (url.contains("today_step")) {
            url = url.replace("today_step=?", "today_step=" + 0);
        }
        // The device_id placeholder is left in place when no device id is available.
        if (url.contains("device_id=?") && !TextUtils.isEmpty(did)) {
            url = url.replace("device_id=?", "device_id=" + did);
        }
        if (url.contains("has_installed")) {
            // Only has_installed=0 is matched, so with the flag at 0 the URL is unchanged and with
            // 1 it becomes has_installed=1.
            url = url.replace("has_installed=0", "has_installed=" + hasInstalledFlag);
        }

        if (url.contains("&idfa=?")) {
            // The placeholder is removed together with its leading ampersand, e.g. x=1&idfa=?
            // becomes x=1; a placeholder right after the question mark is not matched.
            url = url.replace("&idfa=?", "");
        }


        if (url.contains("&idfa=?")) {
            url = url.replace("&idfa=?", "");
        }

        if (url.contains("&user_id=?")) {
            url = url.replace("&user_id=?", "");
        }
        return url;
    }

    /**
     * Returns false after switching the view to a software layer when the URL contains the matched
     * host; returns true otherwise, including for a null URL.
     */
    public static boolean disableLayerForSite(View view, String url) {
        if (url != null && url.contains("m.sxyj.net")) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return false;
        }
        return true;
    }
}
