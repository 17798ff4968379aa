package nordaria.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import nordaria.config2.DeviceUtils;
import nordaria.support.Md5Util;

/**
 * The app's crash reporting. After init every reported exception, and every exception that
 * nothing catches, is stored as a CrashInfo in CrashDatabase with the custom keys, user data,
 * channel and version attached; UploadCrashInfoService sends the stored records (see ReportHelper).
 * Before init nothing is stored: reports are only logged.
 */
public class CrashReporter {

    public static final String TAG = "CrashReporter";

    private static Context context;
    private static String appId;
    private static String channel;
    private static String version;
    private static final Map<String, String> customKeys = new LinkedHashMap<>();
    private static final Map<String, String> userData = new LinkedHashMap<>();

    /**
     * Later calls only replace the context and app id; the uncaught-exception handler is installed
     * once. It stores the crash, then hands it to the handler that was there before.
     */
    public static synchronized void init(Context ctx, String id) {
        boolean first = context == null;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        if (first) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    store(CrashInfo.TYPE_CRASH, ex);
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                }
            });
        }
    }

    public static synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public static synchronized void putUserData(String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void setChannel(String value) {
        channel = value;
    }

    public static synchronized void setVersion(String value) {
        version = value;
    }

    public static void report(Throwable throwable) {
        store(CrashInfo.TYPE_EXCEPTION, throwable);
    }

    public static void reportException(Throwable throwable) {
        report(throwable);
    }

    public static void reportThrowable(Throwable throwable) {
        report(throwable);
    }

    public static void postException(Throwable throwable) {
        report(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        report(throwable);
    }

    public static void logException(Throwable throwable) {
        report(throwable);
    }

    /**
     * Returns the stored record, or null when nothing was stored (no throwable, no init yet, or
     * the database failed, which is logged and never thrown).
     */
    public static synchronized CrashInfo store(int type, Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        String stack = Log.getStackTraceString(throwable);
        if (stack.isEmpty()) {
            // Log.getStackTraceString leaves out UnknownHostException chains.
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            stack = writer.toString();
        }
        if (context == null) {
            Log.w(TAG, "not initialized, report dropped: " + stack);
            return null;
        }
        CrashInfo info = new CrashInfo();
        info.crashType = type;
        info.crashTime = System.currentTimeMillis();
        info.crashStackMd5 = Md5Util.md5String(stack);
        info.crashInfo = stack + describeState();
        info.appVersion = version != null ? version : DeviceUtils.getVersionName(context);
        info.androidSdk = Build.VERSION.SDK_INT;
        info.androidRelease = Build.VERSION.RELEASE;
        info.language = Locale.getDefault().toString();
        info.networkType = networkType();
        try {
            CrashDatabase database = new CrashDatabase(context);
            database.insertCrash(info);
            database.close();
            return info;
        } catch (Exception e) {
            Log.e(TAG, "store crash failed", e);
            return null;
        }
    }

    /**
     * The app id, channel, custom keys and user data, one "key=value" per line.
     */
    private static String describeState() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nappId=").append(appId);
        if (channel != null) {
            builder.append("\nchannel=").append(channel);
        }
        for (Map.Entry<String, String> entry : customKeys.entrySet()) {
            builder.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, String> entry : userData.entrySet()) {
            builder.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    private static String networkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getTypeName().toLowerCase(Locale.US);
        } catch (Exception e) {
            return "unknown";
        }
    }
}
