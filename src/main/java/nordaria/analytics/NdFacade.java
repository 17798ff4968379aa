/*
 * Static wrapper that forwards calls to NdAnalytics and holds session and event calls made before
 * the SDK is initialized. setResumeContext and setPauseContext keep weak references, and
 * queueEvent keeps up to eleven events. initSdk initializes NdAnalytics, then replays the saved
 * session start, the saved session stop and the queued events, clearing each one.
 */
package nordaria.analytics;

import android.content.Context;

import com.nd.analytics.NdAnalytics;

import nordaria.device.DeviceProfile;
import nordaria.settings.InitConfig;
import nordaria.model2.CityInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class NdFacade {
    /**
     * Weak references let a saved context be collected; a cleared reference is dropped without
     * replay.
     */
    public static WeakReference<Context> resumeContext;
    public static WeakReference<Context> pauseContext;
    /**
     * Copy-on-write, so every add or clear copies the backing array.
     */
    public static CopyOnWriteArrayList<CityInfo> pendingEvents;

    static {
        NdFacade.pendingEvents = new CopyOnWriteArrayList<CityInfo>();
    }

    public NdFacade() {
        super();
    }

    /**
     * Starts from versionName, but a present profile's user id replaces it even when that id is
     * empty or null.
     */
    public static String currentUserId() {
        String userId = AnalyticsConfig.versionName;
        DeviceProfile profile = AnalyticsConfig.sender;
        if(profile != null) {
            userId = profile.getUserId();
        }

        return userId;
    }

    /**
     * Replays the start before the stop. Each reference is nulled before use, so it is replayed at
     * most once.
     */
    public static void endSessionTracking() {
        Context context;
        WeakReference<Context> resume = NdFacade.resumeContext;
        if(resume != null) {
            context = resume.get();
            NdFacade.resumeContext = null;
            if(context != null) {
                NdFacade.onStartSession(context);
            }
        }

        WeakReference<Context> pause = NdFacade.pauseContext;
        if(pause != null) {
            context = pause.get();
            NdFacade.pauseContext = null;
            if(context != null) {
                NdFacade.onStopSession(context);
            }
        }
    }

    public static void flushPendingEvents() {
        int index;
        for(index = 0; index < NdFacade.pendingEvents.size(); ++index) {
            CityInfo event = NdFacade.pendingEvents.get(index);
            // Events from queueEvent have null extras and extentData, which are passed on
            // unchanged.
            NdAnalytics.onEvent(AnalyticsConfig.appContext, event.id, event.label, event.extras, event.extentData);
        }

        // Clearing after replay stops a second initSdk call from sending the events again.
        NdFacade.pendingEvents.clear();
    }

    public static String getChannel() {
        return NdAnalytics.getChannel();
    }

    public static String getCuid(Context context) {
        return NdAnalytics.getCUID(context);
    }

    public static String getCuidFromContext(Context context) {
        return ChannelResolver.getChannel(context);
    }

    public static void initSdk(Context context, int level, String appKey) {
        InitConfig cfg = new InitConfig();
        cfg.setAppId(level);
        cfg.setAppKey(appKey);
        NdAnalytics.setReportStartupOnlyOnceADay(true);
        // Replay follows initialize so that the forwarded calls reach an initialized SDK.
        NdAnalytics.initialize(context, cfg);
        NdFacade.endSessionTracking();
        NdFacade.flushPendingEvents();
    }

    public static void onEvent(Context context, int myId, String objId) {
        NdAnalytics.onEvent(context, myId, objId);
    }

    public static void onInstallation(Context context) {
        NdAnalytics.onInstallation(context);
    }

    public static void onStartSession(Context context) {
        NdAnalytics.onStartSession(context);
    }

    public static void onStopSession(Context context) {
        NdAnalytics.onStopSession(context);
    }

    public static void queueEvent(int level, String appKey) {
        // The check runs before the add, so the list tops out at 11: with 10 queued one more is
        // added, and at 11 further events are dropped.
        if(NdFacade.pendingEvents.size() > 10) {
            return;
        }

        CityInfo event = new CityInfo();
        event.id = level;
        event.label = appKey;
        NdFacade.pendingEvents.add(event);
    }

    public static void setPauseContext(Context context) {
        NdFacade.pauseContext = new WeakReference<Context>(context);
    }

    public static void setResumeContext(Context context) {
        NdFacade.resumeContext = new WeakReference<Context>(context);
    }

    public static void startup(Context context) {
        NdAnalytics.startup(context);
    }
}
