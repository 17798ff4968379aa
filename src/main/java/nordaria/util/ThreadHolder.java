package nordaria.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class ThreadHolder {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUi(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
