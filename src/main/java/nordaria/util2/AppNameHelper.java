package nordaria.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's label as the system shows it, read once at start.
 */
public final class AppNameHelper {

    private static String appName = "";

    private AppNameHelper() {
    }

    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        appName = label == null ? "" : label.toString();
    }
}
