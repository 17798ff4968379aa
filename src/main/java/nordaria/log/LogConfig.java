package nordaria.log;

import nordaria.support.DebugLogger;

/**
 * Log switches of the download and event code, set from DebugLogger's level (raised by a
 * log91.properties file on the storage root): debug output at level 1 or below, errors at 4 or
 * below.
 */
public class LogConfig {

    public static boolean DEBUG = DebugLogger.logcatLevel <= 1;
    public static boolean debugLogEnabled = DEBUG;
    public static boolean errorLogEnabled = DebugLogger.logcatLevel <= 4;

    /**
     * The name of a download task state, for logs; unknown states give their number.
     */
    public static String stateName(int state) {
        switch (state) {
            case 10:
                return "STATE_NEW";
            case 11:
                return "STATE_WAITING";
            case 12:
                return "STATE_CONNECTING";
            case 13:
                return "STATE_DOWNLOADING";
            case 14:
                return "STATE_STOPPED";
            case 15:
                return "STATE_DONE";
            case 16:
                return "STATE_ERROR";
            case 103:
                return "STATE_FETCHING_INFO";
            default:
                return String.valueOf(state);
        }
    }
}
