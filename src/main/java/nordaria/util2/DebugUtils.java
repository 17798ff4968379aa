package nordaria.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug mode is the debuggable flag of the installed app.
 */
public final class DebugUtils {

    private DebugUtils() {
    }

    public static boolean isDebugMode() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
