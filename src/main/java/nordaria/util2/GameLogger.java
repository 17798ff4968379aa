package nordaria.util2;

import android.util.Log;

/**
 * Log lines of the game module.
 */
public final class GameLogger {

    private GameLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg == null ? "" : msg);
    }
}
