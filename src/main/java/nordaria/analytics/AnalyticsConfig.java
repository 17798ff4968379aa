/*
 * Holds process-wide analytics settings and shared state in mutable static fields. Any class reads
 * and writes them directly, with no synchronization. Only initialized, versionName,
 * sendIntervalMillis, sessionEnabled and sender have explicit initial values.
 */
package nordaria.analytics;

import android.content.Context;

import nordaria.device.DeviceProfile;

public class AnalyticsConfig {
    //上下文
    public static Context appContext;
    public static Context context;
    public static int appId;
    public static String appKey;
    public static boolean reportStartupOnlyOnceADay;
    //初始化
    public static boolean initialized = false;
    //版本号
    public static String versionName = "";
    //渠道信息
    public static String channel;
    //用户ID
    public static String userId;
    /**
     * The default of 30000 ms is 30 seconds.
     */
    public static long sendIntervalMillis = 30000L;
    //是否会话
    public static boolean sessionEnabled = true;
    public static int sessionCount;
    //Runnable执行
    public static Runnable pendingTask;

    public static DeviceProfile sender = new DeviceProfile();
}
