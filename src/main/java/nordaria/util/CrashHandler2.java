/*
 * Installs a process-wide uncaught-exception handler that wraps whichever default handler was set
 * before it. When swallowing is turned on, a throwable whose stack trace starts with the Bad
 * notification RemoteServiceException is reported and kept from the previous handler. Every other
 * throwable is passed on unchanged.
 */
package nordaria.util;

import android.text.TextUtils;
import android.util.Log;

import nordaria.crash.CrashReporter;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

	public Thread.UncaughtExceptionHandler defaultHandler = null;
	public boolean swallowBadNotification;

	public CrashHandler2() {
		// Read once at construction, so install must run after any handler this one is meant to
		// chain to.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void install(boolean swallowBadNotification){
		CrashHandler2 h = new CrashHandler2();
		h.swallowBadNotification = swallowBadNotification;
		Thread.setDefaultUncaughtExceptionHandler(h);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean processed = false;
		if (swallowBadNotification && ex != null) {
			String stack = Log.getStackTraceString(ex);
			if (!TextUtils.isEmpty(stack) && stack.startsWith("android.app.RemoteServiceException: Bad notification")) {
				processed = true;
				CrashReporter.report(ex);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// A swallowed crash never reaches the previous handler, so that handler cannot end the
		// process for it.
		if (!processed && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
