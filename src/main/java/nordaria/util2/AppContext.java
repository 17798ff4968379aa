package nordaria.util2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context and watches the activities of the app: it feeds ActivityTracker
 * and tells a StateListener application when the app comes to the foreground (the first activity
 * starts) or goes to the background (the last started activity stops).
 */
public final class AppContext {

    /**
     * Told when the app moves between foreground and background.
     */
    public interface StateListener {
        void onAppForeground(Activity activity);

        void onAppBackground(Activity activity);
    }

    /**
     * Per-activity callback (see ActivityTracker.registerCallback). onActivityReady comes once the
     * activity has been created: at once when it already has been.
     */
    public static class LifecycleCallbackAdapter extends ActivityLifecycleHelper.LifecycleCallbackAdapter {
        public void onActivityReady(Activity activity) {
        }
    }

    private static Application application;
    private static int startedCount;

    private AppContext() {
    }

    /**
     * The registered application; before register, the application of this process as the
     * framework knows it.
     */
    public static Context getContext() {
        if (application != null) {
            return application;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Registers once per application; later calls with the same application do nothing.
     */
    public static void register(Application app) {
        if (app == null || application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityTracker.onCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1 && application instanceof StateListener) {
                    ((StateListener) application).onAppForeground(activity);
                }
                ActivityTracker.onStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityTracker.onPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                    if (startedCount == 0 && application instanceof StateListener) {
                        ((StateListener) application).onAppBackground(activity);
                    }
                }
                ActivityTracker.onStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                ActivityTracker.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.onDestroyed(activity);
            }
        });
    }
}
