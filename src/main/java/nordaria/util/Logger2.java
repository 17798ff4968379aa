package nordaria.util;

import android.util.Log;

import nordaria.support.DebugLogger;

/**
 * The downloader's log: DebugLogger's levels, plus a plain log line and errors with their
 * exception.
 */
public class Logger2 extends DebugLogger {

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        error(tag, Log.getStackTraceString(t));
    }
}
