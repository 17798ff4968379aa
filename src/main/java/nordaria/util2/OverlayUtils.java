/*
 * Reports whether the app may draw overlay windows, using the application context; needs Android M
 * or later.
 */
package nordaria.util2;

import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

public final class OverlayUtils {

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission() {
        return Settings.canDrawOverlays(AppContext.getContext());
    }

}
