package nordaria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens pages of the app.
 */
public class ActivityLauncher {

    private static final String WEB_ACTIVITY = "com.ralrazo.scenelib.activity.web.WebViewActivityForJS";

    /**
     * Shows a privacy page in the app's web view.
     */
    public static void openPrivacyPage(Context context, String url, String title) {
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY);
        intent.putExtra("URL", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
