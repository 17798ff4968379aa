/*
 * Writes debug messages to logcat under a fixed tag, but only while suppressLevel is zero or
 * below.
 */
package nordaria.update;

import android.util.Log;

public class DebugLog {
	public static int suppressLevel = 1;
	
	public static void log(String s) {
		if (suppressLevel > 0) return;
		Log.d("91UPDATE", s);
	}
	
}
