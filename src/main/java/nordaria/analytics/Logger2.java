/*
 * Provides debug logging behind a static flag. log writes to Logcat only while debugEnabled is
 * true. checkDebugFile sets the flag when external storage is mounted and holds a file named after
 * the start of today's UTC day.
 */
package nordaria.analytics;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger2 {
    public static boolean debugEnabled = false;

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            if (msg == null) {
                msg = "";
            }
            Log.d(tag, msg);
        }
    }

    public static void checkDebugFile() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            long millis = System.currentTimeMillis();
            // This rounds down to a UTC day boundary. For example, millis 259200005 gives
            // 259200000, and removing the zeros from it gives the file name 2592.
            long lastDate = millis - (millis % 86400000);
            if (new File(Environment.getExternalStorageDirectory(), String.valueOf(lastDate).replace("0", "")).exists()) {
                debugEnabled = true;
            }
        }
    }
}
