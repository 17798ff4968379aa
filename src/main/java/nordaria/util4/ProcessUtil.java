package nordaria.util4;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process checks.
 */
public class ProcessUtil {

    /**
     * True when a process of that name is running (as far as the system lets the app see).
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (processName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
