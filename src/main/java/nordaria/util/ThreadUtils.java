package nordaria.util;

import android.content.Context;

import nordaria.util2.NetworkState;

/**
 * Main-thread posting and dp sizes for the ad adapters.
 */
public class ThreadUtils {

    /**
     * Runs at once on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        NetworkState.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static int dp2px(Context context, float dp) {
        return nordaria.calendar.CommonUtils.dpToPxByDensity(context, dp);
    }
}
