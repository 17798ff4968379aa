package nordaria.helper2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;

public class AccessibilityLauncher {

    /**
     * Once the app's accessibility service runs, opens the app's system settings page, where the
     * user sets the permissions, and returns true. While the service is off it returns false, and
     * the caller first sends the user to the accessibility settings.
     */
    public static boolean startSettingsActivity(Context context) {
        if (MyAccessibility.instance == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        return ActivityLauncher.startActivity(context, intent);
    }
}
