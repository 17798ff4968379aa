/*
 * Logs to logcat and optionally appends to a text file. Both are controlled by an optional
 * log91.properties file that is read once at class load. The static initializer reads it only when
 * external storage is mounted and write permission is granted. logcat=true lowers logcatLevel to 0
 * and filelog=true turns on file logging. Each level method logs only when its fixed rank is at
 * least logcatLevel, then calls writeLog, which appends a timestamped line if file logging is on.
 */
package nordaria.support;

import android.os.Environment;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;

import nordaria.helper.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class DebugLogger {
    public static String logDir;
    /**
     * The default of 5 is above every level rank (verbose 0 up to error 4), so nothing logs until
     * the properties file lowers it to 0, which enables all levels.
     */
    public static int logcatLevel = 5;
    public static boolean fileLogEnabled = false;

    static {
        InputStream stream = null;

        logDir = Environment.getExternalStorageDirectory() + "/Acme Soft/mobomarket";

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && PermissionHelper.hasPermissions(CalendarApp.appContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String propertiesPath = Environment.getExternalStorageDirectory() + File.separator + "log91.properties";
                Boolean exists = Boolean.valueOf((new File(propertiesPath)).exists());
                if (exists.booleanValue()) {
                    stream = new FileInputStream(propertiesPath);
                    Properties properties = new Properties();
                    properties.load(stream);
                    // Only the exact string "true" changes a setting; a missing key or any other
                    // value keeps the default.
                    if ("true".equals(properties.getProperty("logcat"))) {
                        logcatLevel = 0;
                    }

                    if ("true".equals(properties.getProperty("filelog"))) {
                        fileLogEnabled = true;
                    }

                    stream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void writeLog(String level, String msg) {
        if (fileLogEnabled) {
            // The file is opened in append mode and closed on every call. If the directory does
            // not exist, FileWriter throws, and the exception is printed and the message dropped.
            String logFile = logDir + "/log91.txt";

            try {
                FileWriter writer = new FileWriter(logFile, true);
                writer.write(currentTime() + ":" + level + ":" + msg + "\n");
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void debug(String tag, String msg) {
        // Rank 1: passes only when logcatLevel is 0 or 1.
        if (1 >= logcatLevel) {
            Log.d(tag, msg);
            writeLog("DEBUG", msg);
        }

    }

    public static void verbose(String tag, String msg) {
        if (0 >= logcatLevel) {
            Log.v(tag, msg);
            writeLog("VERBOSE", msg);
        }

    }

    public static void info(String tag, String msg) {
        if (2 >= logcatLevel) {
            Log.i(tag, msg);
            writeLog("INFO", msg);
        }

    }

    public static void warning(String tag, String msg) {
        if (3 >= logcatLevel) {
            Log.w(tag, msg);
            writeLog("WARNING", msg);
        }

    }

    public static void error(String tag, String msg) {
        if (4 >= logcatLevel) {
            Log.e(tag, msg);
            writeLog("ERROR", msg);
        }
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is built per call, using the default locale and time zone.
        return (new SimpleDateFormat(pattern)).format(date);
    }

    public static String currentTime() {
        // The Chinese locale affects the calendar's locale, not its time zone; the pattern yields
        // a 19-character year-month-day hour:minute:second string.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        Date now = calendar.getTime();
        return formatDate(now, "yyyy-MM-dd HH:mm:ss");
    }
}
