package nordaria.util;

import android.util.Log;

/**
 * Log lines with a message and one value or exception.
 */
public class LogUtil {

    public static void debug(String tag, String msg, Object value) {
        Log.d(tag, msg + value);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
