/*
 * A static logger: when enabled is true, it prefixes each message with the thread id and the
 * calling class and method, then writes it at INFO level under TAG.
 */
package nordaria.log2;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

    public static boolean enabled = false;

    public static String TAG = "devlog";

    static {
        String filepath = Environment.getExternalStorageDirectory().getPath() + "/" + "devlog_debug_log.txt";
    }


    public static void log(String msg) {
        if (enabled) {
            // Stack frame 3 is taken as the caller of log, and its class name is cut to the part
            // after the last dot. A call from a.b.Foo.bar on thread 12 with msg "hi" logs "12
            // Foo.bar--hi".
            String callerClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            int lastdotIndex = callerClassName.lastIndexOf(".");
            if (lastdotIndex > -1) {
                callerClassName = callerClassName.substring(lastdotIndex + 1);
            }

            callerClassName = Thread.currentThread().getId() + " " + callerClassName + "."
                    + Thread.currentThread().getStackTrace()[3].getMethodName();
            if (!TextUtils.isEmpty(msg)) {
                callerClassName += "--" + msg;
            }

            println(Log.INFO, TAG, callerClassName);
        }
    }

    public static int println(int priority, String tag, String msg) {
        if (TextUtils.isEmpty(msg)) msg = "";

        return Log.println(priority, tag, msg);
    }

}
