package nordaria.util2;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /**
     * Runs at once when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        NetworkState.execute(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
