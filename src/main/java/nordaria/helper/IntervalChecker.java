package nordaria.helper;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets an action through at most once per interval for each key.
 */
public class IntervalChecker {

    private static final Map<String, Long> lastPassed = new HashMap<>();

    /**
     * True when the key has not passed within the last intervalMillis; the pass is then recorded.
     */
    public static synchronized boolean check(String key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastPassed.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        lastPassed.put(key, now);
        return true;
    }
}
