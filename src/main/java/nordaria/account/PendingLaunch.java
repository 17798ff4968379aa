/*
 * Keeps one intent and payload in static fields so the launched activity can pick its payload up
 * once; each setPending replaces the earlier pair.
 */
package nordaria.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PendingLaunch {

    public static Intent intent;
    public static Object payload;

    public static void setPending(Intent intent1, Object payload1) {
        intent = intent1;
        payload = payload1;
    }

    public static void clearPending() {
        intent = null;
        payload = null;
    }

    /**
     * Hands the payload only to an activity whose class matches the intent's component, then
     * clears both; the intent must name a component.
     */
    public static Object takePending(Activity activity) {
        if(intent == null) {
            return null;
        }
        else if(activity.getClass().getName().equals(intent.getComponent().getClassName())) {
            Object ret  = payload;
            clearPending();
            return ret;
        }
        else {
            return null;
        }
    }

    public static void startWithPending(Context context, Intent intent, Object payload) {
        setPending(intent, payload);
        context.startActivity(intent);
    }
}
