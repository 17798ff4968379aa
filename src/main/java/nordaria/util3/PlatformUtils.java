/*
 * Static platform helpers: the system line separator with a "\n" fallback, and an Android
 * Q-or-newer check.
 */
package nordaria.util3;

import android.os.Build;

public class PlatformUtils {

    public static String getLineSeparator() {
        try {
            return System.getProperty("line.separator");
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            return "\n";
        }
    }

    public static boolean isAndroidQOrNewer() {
        // True above API 28, or on a preview build whose codename is Q while it still reports 28.
        boolean isMoreQ = Build.VERSION.SDK_INT > 28;
        if (!isMoreQ) {
            isMoreQ = Build.VERSION.CODENAME.equalsIgnoreCase("Q");
        }
        return isMoreQ;
    }

}
