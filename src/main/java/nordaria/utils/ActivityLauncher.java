package nordaria.utils;

import android.content.Context;

/**
 * Opens pages of the app.
 */
public class ActivityLauncher {

    /**
     * Shows a privacy page in the app's web view.
     */
    public static void launchPrivacyActivity(Context context, String url, String title) {
        nordaria.util.ActivityLauncher.openPrivacyPage(context, url, title);
    }
}
