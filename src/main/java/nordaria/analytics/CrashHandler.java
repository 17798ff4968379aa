/*
 * Captures uncaught exceptions for the whole process. register saves the current default handler
 * and installs CrashCatcher in its place. On a crash, the stack trace text, the current time and
 * the app version are stored through EventStore.insertException. The saved handler is then
 * reinstated as the default and given the same exception.
 */
package nordaria.analytics;

import nordaria.model2.KeyValue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashHandler {

    // Records the crash, then hands it on to the previous default handler.
    public final class CrashCatcher implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            reportCrash(CrashHandler.this, thread, throwable);
            forwardToDefaultHandler(CrashHandler.this, thread, throwable);
        }
    }

    public Thread.UncaughtExceptionHandler defaultHandler;

    public Thread.UncaughtExceptionHandler crashCatcher = new CrashCatcher();

    /**
     * This static bridge and the next one let the inner CrashCatcher reach the outer instance's
     * final methods.
     */
    public static void reportCrash(CrashHandler crashHandler, Thread thread, Throwable th) {
        crashHandler.saveCrashReport(thread, th);
    }

    public static void forwardToDefaultHandler(CrashHandler crashHandler, Thread thread, Throwable th) {
        crashHandler.restoreAndForward(thread, th);
    }

    /**
     * This only acts while defaultHandler is null.
     */
    public void register() {
        if (this.defaultHandler == null) {
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this.crashCatcher);
        }
    }

    public final void saveCrashReport(Thread thread, Throwable th) {
        String info = stackTraceToString(thread, th);
        KeyValue keyValue = new KeyValue();
        keyValue.stackTrace = info;
        if (info == null) {
            keyValue.stackTrace = "";
        }
        keyValue.time = System.currentTimeMillis();
        // The version comes from DeviceInfo at crash time, not from AnalyticsConfig.
        keyValue.versionName = DeviceInfo.getAppVersion();
        EventStore.insertException(keyValue);
    }

    public final void restoreAndForward(Thread thread, Throwable th) {
        // When no previous handler was saved, the crash ends after being recorded and nothing else
        // runs.
        if (this.defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
            this.defaultHandler.uncaughtException(thread, th);
            // Clearing it after forwarding lets a later register call capture whatever default
            // handler is current then.
            this.defaultHandler = null;
        }
    }

    public static String stackTraceToString(Thread thread, Throwable th) {
        // The buffer starts at 256 bytes and grows as the trace is written.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
        PrintStream printStream = new PrintStream(buffer, false);
        th.printStackTrace(printStream);
        printStream.flush();
        printStream.close();
        // The bytes are decoded with the platform default charset.
        return buffer.toString();
    }
}
