/*
 * Opens the SMS login screen from the application context, allowing one login at a time. The
 * static callback is the slot for the pending login result, and a call made while it is filled
 * fails at once.
 */
package nordaria.account;

import android.content.Intent;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.login.SmsLoginActivity;

public class SmsLoginLauncher {
    /**
     * Non-null while an SMS login is pending. It is cleared here only when the screen fails to
     * start.
     */
    public static AccountManager.LoginFinishListener callback;

    public synchronized static void launchSmsLogin(AccountManager.LoginFinishListener finalCallback) {
        if (callback != null) {
            finalCallback.onLoginFinish(false);
            return;
        }
        callback = finalCallback;
        try {
            Intent intent = new Intent(CalendarApp.appContext, SmsLoginActivity.class);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CalendarApp.appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the slot so a later attempt isn't rejected.
            callback = null;
        }
    }
}
