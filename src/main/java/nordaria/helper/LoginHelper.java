package nordaria.helper;

import android.app.Activity;
import android.app.Application;

import nordaria.util2.ActivityTracker;

public class LoginHelper {

    /**
     * Called from a one-shot callback once the activity is ready: the callback is taken off the
     * activity so it neither runs again nor stays referenced.
     */
    public static void bindActivity(Activity activity, Application.ActivityLifecycleCallbacks callback) {
        ActivityTracker.unregisterLifecycleCallback(activity, callback);
    }
}
