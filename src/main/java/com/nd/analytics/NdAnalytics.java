/*
 * Static facade over one shared Analytics2 instance kept in sAnalytics. initialize creates it and
 * copies the app id and key into AnalyticsConfig. Every event, session, install and startup method
 * calls paramVerify first, so each throws NullPointerException until initialize has run. Events
 * take one of two routes: postEvent for accumulated events and reportEvent for plain ones, with
 * MODULE_MAIN_ID as the module when none is given. The setters need no instance and write straight
 * to static AnalyticsConfig fields, so they work before or after initialize.
 */
package com.nd.analytics;

import android.content.Context;
import android.util.Log;

import com.baidu.android.bba.common.util.CommonParam;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.Analytics2;
import nordaria.device.DeviceProfile;
import nordaria.settings.InitConfig;

import java.util.Map;
import java.util.Objects;

@SuppressWarnings("TryCatchStatementWithMultipleContents")
public final class NdAnalytics {
    // 0 对应主模块 , 以下的MODULE_MAIN_ID 指代这个含义
    public static final int MODULE_MAIN_ID = 0;

    /**
     * 30 seconds; MIN is 5 seconds and MAX is 24 hours (86,400,000 ms), the range that
     * setContinuousSessionMillis clamps to.
     */
    public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 30 * 1000L;
    public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5000L;
    public static final long MAX_CONTINUOUS_SESSION_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Null until the first initialize call; later calls reuse the same instance.
     */
    private static Analytics2 sAnalytics = null;

    private NdAnalytics() {
    }

    /**
     * 获取手机唯一识别码
     */
    public static String getCUID(Context context) {
        // Stays empty when CommonParam.getCUID throws, so callers get an empty string instead of
        // an exception.
        String result = "";
        try {
            result = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fails fast with NullPointerException before initialize, then returns whatever
     * sAnalytics.getCuid() gives.
     */
    public static String getChannel() {
        Objects.requireNonNull(sAnalytics, "9Analytics : hasn't been initialized.");
        return sAnalytics.getCuid();
    }

    public static void initialize(Context context, InitConfig config) {
        Objects.requireNonNull(context, "9Analytics : Null context");
        // The application context is stored before config is checked, so a null config still
        // leaves these fields set before it throws.
        AnalyticsConfig.context = AnalyticsConfig.appContext = context.getApplicationContext();
        Objects.requireNonNull(config, "9Analytics : settings hasn't been initialized.");
        // The app id and key are copied only when the instance is first made; a later initialize
        // with a different config keeps the first values but still calls initOnce.
        if (sAnalytics == null) {
            sAnalytics = new Analytics2();
            AnalyticsConfig.appId = config.getAppId();
            AnalyticsConfig.appKey = config.getAppKey();
        }
        sAnalytics.initOnce();
    }

    @SuppressWarnings("JavaDoc")
    public static void onAccumulatedEvent(Context context, int accumulatedId) {
        paramVerify(context);
        // postEvent takes the event id before the module id, the reverse of reportEvent's order;
        // the context is passed on here, while the reportEvent routes only validate it.
        sAnalytics.postEvent(context, accumulatedId, MODULE_MAIN_ID, null);
    }

    /**
     * 统计自定义事件
     */
    @SuppressWarnings("JavaDoc")
    public static void onEvent(Context context, int event) {
        paramVerify(context);
        sAnalytics.reportEvent(MODULE_MAIN_ID, event, null, null, null);
    }

    /**
     * 统计安装数
     */
    public static void onInstallation(Context context) {
        paramVerify(context);
        sAnalytics.scheduleCheck(context);
    }

    /**
     * 开始一个统计SESSION
     */
    public static void onStartSession(Context context) {
        paramVerify(context);
        sAnalytics.onResume(context);
    }

    /**
     * 结束一个统计SESSION
     */
    public static void onStopSession(Context context) {
        paramVerify(context);
        sAnalytics.onPause(context);
    }

    /**
     * Supports sub module analytics
     */
    public static void onSubModuleAccumulatedEvent(
            Context context,
            int moduleId,
            int event) {
        paramVerify(context);
        sAnalytics.postEvent(context, event, moduleId, null);
    }

    public static void onSubModuleEvent(
            Context context,
            int moduleId,
            int event) {
        paramVerify(context);
        sAnalytics.reportEvent(moduleId, event, null, null, null);
    }

    /**
     * Shared precondition for every method that uses sAnalytics: it must be initialized, then the
     * context must be non-null.
     */
    private static void paramVerify(Context context) {
        Objects.requireNonNull(sAnalytics, "9Analytics : hasn't been initialized.");
        Objects.requireNonNull(context, "9Analytics : Null context");
    }

    /**
     * 设置SESSION持续时长阈值
     */
    public static void setContinuousSessionMillis(long millis) {
        // Clamps into the MIN to MAX range: 1000 becomes 5000, 100,000,000 becomes 86,400,000, and
        // 60,000 is stored as is.
        if (millis < MIN_CONTINUOUS_SESSION_MILLIS) {
            Log.d("9Analytics", "Session continue millis too short.");
            millis = MIN_CONTINUOUS_SESSION_MILLIS;
        }

        if (millis > MAX_CONTINUOUS_SESSION_MILLIS) {
            Log.d("9Analytics", "Session continue millis too long.");
            millis = MAX_CONTINUOUS_SESSION_MILLIS;
        }

        AnalyticsConfig.sendIntervalMillis = millis;
    }

    /**
     * 添加定制参数生成器
     *
     * @param paramBuilder 用户定制的参数生成器
     */
    public static void setCustomParamBuilder(DeviceProfile paramBuilder) {
        // Null installs a fresh default DeviceProfile; otherwise a clone is stored rather than the
        // caller's own object.
        if (paramBuilder == null) {
            AnalyticsConfig.sender = new DeviceProfile();
        } else {
            AnalyticsConfig.sender = (DeviceProfile) paramBuilder.clone();
        }
    }

    public static void setLoginActionRequestListener(Runnable runnable) {
        // Only stored here; nothing in this class runs the runnable.
        AnalyticsConfig.pendingTask = runnable;
    }

    /**
     * 设置统计是否在一天中只上报一次
     *
     * @param b 每天StartUp只上报一次数据
     */

    public static void setReportStartupOnlyOnceADay(boolean b) {
        AnalyticsConfig.reportStartupOnlyOnceADay = b;
    }

    public static void setUid(String uid) {
        AnalyticsConfig.userId = uid;
    }

    @SuppressWarnings("JavaDoc")
    public static void startup(Context context) {
        paramVerify(context);
        sAnalytics.scheduleSessionTask(context);
    }

    @SuppressWarnings("JavaDoc")
    public static void onAccumulatedEvent(
            Context context,
            int event,
            String description) {
        paramVerify(context);
        sAnalytics.postEvent(context, event, MODULE_MAIN_ID, description);
    }

    /**
     * 统计自定义事件
     */
    @SuppressWarnings("JavaDoc")
    public static void onEvent(Context context, int event, String description) {
        paramVerify(context);
        sAnalytics.reportEvent(MODULE_MAIN_ID, event, description, null, null);
    }

    /**
     * Supports sub module analytics
     */
    public static void onSubModuleAccumulatedEvent(
            Context context,
            int moduleId,
            int event,
            String description) {
        paramVerify(context);
        sAnalytics.postEvent(context, event, moduleId, description);
    }

    public static void onSubModuleEvent(
            Context context,
            int moduleId,
            int eventId,
            String subId,
            Map<String, String> params,
            String label) {
        paramVerify(context);
        sAnalytics.reportEvent(
                moduleId,
                eventId,
                subId,
                params,
                label);
    }

    public static void onEvent(
            Context context,
            int eventId,
            String subId,
            Map<String, String> params,
            String label) {
        paramVerify(context);
        sAnalytics.reportEvent(MODULE_MAIN_ID, eventId, subId, params, label);
    }

    public static String getVersion() {
        return "V2.4";
    }
}
