/*
 * Offers two static entry points that callers use to pass informational and warning messages.
 */
package nordaria.log;

public class DebugLog {

	public static void logInfo(String msg) {
	}

	public static void logWarning(String msg) {
	}
}
