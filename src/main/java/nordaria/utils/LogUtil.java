package nordaria.utils;

import android.util.Log;

/**
 * Logs a caught exception.
 */
public class LogUtil {

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
