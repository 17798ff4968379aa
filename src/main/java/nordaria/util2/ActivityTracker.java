package nordaria.util2;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The app's live activities (screens: not those embedded in a parent, such as a tab's content),
 * oldest first, fed by AppContext.register. The top activity is the one
 * most recently created or resumed that is not finishing. Starting works from the top activity,
 * or from the application context in a new task when there is none. Main thread only.
 */
public final class ActivityTracker {

    private static final LinkedList<Activity> activities = new LinkedList<>();
    private static final Map<Activity, List<Application.ActivityLifecycleCallbacks>> callbacks = new HashMap<>();

    private ActivityTracker() {
    }

    // ---- the activities

    public static List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public static Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Activity currentActivity() {
        return getTopActivity();
    }

    public static Activity getCurrent() {
        return getTopActivity();
    }

    /**
     * The top activity, or the application context when no activity is alive.
     */
    public static Context getContext() {
        Activity top = getTopActivity();
        return top != null ? top : AppContext.getContext();
    }

    // ---- starting

    public static void startActivity(Intent intent) {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }

    public static void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public static void start(Intent intent) {
        startActivity(intent);
    }

    public static void startIntent(Intent intent) {
        startActivity(intent);
    }

    public static void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Brings an activity of the class to the front: a live one, or a screen whose current tab
     * shows one, is uncovered by finishing every activity above it, unless newInstance asks for a
     * fresh one, which is started.
     */
    public static void open(Class<? extends Activity> cls, boolean newInstance, boolean animate) {
        if (!newInstance) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                Activity tab = activity instanceof ActivityGroup
                        ? ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() : null;
                if ((cls.isInstance(activity) || cls.isInstance(tab)) && !activity.isFinishing()) {
                    List<Activity> above = new ArrayList<>(activities.subList(i + 1, activities.size()));
                    for (Activity a : above) {
                        finish(a, animate);
                    }
                    return;
                }
            }
        }
        startActivity(cls);
    }

    public static void openActivity(Class<? extends Activity> cls, boolean newInstance, boolean animate) {
        open(cls, newInstance, animate);
    }

    // ---- finishing

    /**
     * Finishes the activity, and with clearAbove also every activity above it. Without animate the
     * closing transition is skipped.
     */
    public static void finishActivity(Activity activity, boolean clearAbove, boolean animate) {
        int index = activities.indexOf(activity);
        if (clearAbove && index >= 0) {
            List<Activity> above = new ArrayList<>(activities.subList(index + 1, activities.size()));
            for (Activity a : above) {
                finish(a, animate);
            }
        }
        finish(activity, animate);
    }

    public static void finishAllActivities() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
    }

    private static void finish(Activity activity, boolean animate) {
        activity.finish();
        if (!animate) {
            activity.overridePendingTransition(0, 0);
        }
    }

    // ---- per-activity callbacks

    /**
     * The callback hears the events of this activity only, until it is destroyed. An
     * AppContext.LifecycleCallbackAdapter is told onActivityReady at once when the activity is
     * already created (a tab's content, never tracked, is created by its parent before anyone
     * holds it), else when it is.
     */
    public static void registerLifecycleCallback(Activity activity, Application.ActivityLifecycleCallbacks callback) {
        if (activity == null || callback == null) {
            return;
        }
        List<Application.ActivityLifecycleCallbacks> list = callbacks.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(activity, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
        if ((activities.contains(activity) || activity.getParent() != null) && callback instanceof AppContext.LifecycleCallbackAdapter) {
            ((AppContext.LifecycleCallbackAdapter) callback).onActivityReady(activity);
        }
    }

    public static void registerCallback(Activity activity, AppContext.LifecycleCallbackAdapter callback) {
        registerLifecycleCallback(activity, callback);
    }

    public static void unregisterLifecycleCallback(Activity activity, Application.ActivityLifecycleCallbacks callback) {
        List<Application.ActivityLifecycleCallbacks> list = callbacks.get(activity);
        if (list != null) {
            list.remove(callback);
            if (list.isEmpty()) {
                callbacks.remove(activity);
            }
        }
    }

    private static List<Application.ActivityLifecycleCallbacks> callbacksOf(Activity activity) {
        List<Application.ActivityLifecycleCallbacks> list = callbacks.get(activity);
        return list == null ? new ArrayList<Application.ActivityLifecycleCallbacks>() : new ArrayList<>(list);
    }

    // ---- events from AppContext

    static void onCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacksOf(activity)) {
            callback.onActivityCreated(activity, savedInstanceState);
            if (callback instanceof AppContext.LifecycleCallbackAdapter) {
                ((AppContext.LifecycleCallbackAdapter) callback).onActivityReady(activity);
            }
        }
    }

    static void onStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacksOf(activity)) {
            callback.onActivityStarted(activity);
        }
    }

    static void onResumed(Activity activity) {
        moveToTop(activity);
        for (Application.ActivityLifecycleCallbacks callback : callbacksOf(activity)) {
            callback.onActivityResumed(activity);
        }
    }

    static void onPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacksOf(activity)) {
            callback.onActivityPaused(activity);
        }
    }

    static void onStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacksOf(activity)) {
            callback.onActivityStopped(activity);
        }
    }

    static void onSaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacksOf(activity)) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    static void onDestroyed(Activity activity) {
        activities.remove(activity);
        List<Application.ActivityLifecycleCallbacks> list = callbacks.remove(activity);
        if (list != null) {
            for (Application.ActivityLifecycleCallbacks callback : list) {
                callback.onActivityDestroyed(activity);
            }
        }
    }

    private static void moveToTop(Activity activity) {
        // A tab's content (an activity embedded in its parent) is no screen of its own: finishing
        // it would finish its parent.
        if (activity.getParent() != null) {
            return;
        }
        activities.remove(activity);
        activities.add(activity);
    }
}
