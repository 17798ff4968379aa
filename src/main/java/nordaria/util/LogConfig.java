package nordaria.util;

import nordaria.support.DebugLogger;

/**
 * Log switches of the downloader, set from DebugLogger's level (raised by a log91.properties file
 * on the storage root): debug output at level 1 or below, info at 3 or below, errors at 4 or
 * below.
 */
public class LogConfig {
    public static boolean debug = DebugLogger.logcatLevel <= 1;
    public static boolean debugEnabled = debug;
    public static boolean logEnabled = DebugLogger.logcatLevel <= 3;
    public static boolean errorLog = DebugLogger.logcatLevel <= 4;
}
