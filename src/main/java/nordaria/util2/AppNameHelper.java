package nordaria.util2;

import android.content.Context;

import nordaria.helper.PermissionHelper;

/**
 * The app's label as the system shows it, read once at start.
 */
public final class AppNameHelper {

    private static String appName = "";

    private AppNameHelper() {
    }

    public static void init(Context context) {
        appName = PermissionHelper.getInstance().getAppName(context);
    }
}
