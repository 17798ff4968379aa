package com.ralrazo.analytics;

import android.content.Context;

import com.ralrazo.UI.BuildConfig;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.NdFacade;

/**
 * The app's analytics entry. Events and sessions go to the analytics SDK (NdFacade over
 * NdAnalytics), which stores them in its database and uploads them later. Until init (after the
 * user's consent) nothing is stored: events wait in NdFacade's small queue and the last session
 * start/stop is remembered; init replays both.
 */
public class Analytics {

    static volatile boolean initialized;

    /**
     * Starts the analytics SDK with the app's report id and key; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        NdFacade.initSdk(context.getApplicationContext(), BuildConfig.repordAppId, BuildConfig.repordAppKey);
        initialized = true;
    }

    /**
     * Before consent: gives the analytics configuration the application context, so the SDK can
     * be started later without collecting or sending anything now.
     */
    public static void preInitReport(Context context) {
        Context app = context.getApplicationContext();
        AnalyticsConfig.context = app;
        AnalyticsConfig.appContext = app;
    }

    public static void submitEvent(Context context, int eventId) {
        submitEvent(context, eventId, null);
    }

    public static void submitEvent(Context context, int eventId, String label) {
        if (initialized) {
            NdFacade.onEvent(context, eventId, label);
        } else {
            NdFacade.queueEvent(eventId, label);
        }
    }

    public static void onStartSession(Context context) {
        if (initialized) {
            NdFacade.onStartSession(context);
        } else {
            NdFacade.setResumeContext(context);
        }
    }

    public static void onStopSession(Context context) {
        if (initialized) {
            NdFacade.onStopSession(context);
        } else {
            NdFacade.setPauseContext(context);
        }
    }

    /**
     * Records the installation (once a day at most; see the SDK's install upload).
     */
    public static void onInstall(Context context) {
        if (initialized) {
            NdFacade.onInstallation(context);
        }
    }

    /**
     * The app's channel (from the NdChannelId.xml asset or the saved channel file).
     */
    public static String getChannel(Context context) {
        return NdFacade.getCuidFromContext(context);
    }

    public static String getCUID(Context context) {
        return NdFacade.getCuid(context);
    }
}
