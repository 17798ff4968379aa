package nordaria.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import nordaria.helper2.ActivityLauncher;

/**
 * Opens the system settings screens the weather pages send the user to.
 */
public class NavigationHelper {

    /**
     * The wireless and network settings; where a device lacks them, the main settings screen.
     */
    public static void openNetworkSettings(Context context) {
        if (!ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS))) {
            ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public static void toNetworkSetting(Activity activity) {
        openNetworkSettings(activity);
    }

    public static void toLocationSetting(Context context) {
        ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
