/*
 * Reports whether this app's process is in the foreground, and returns false whenever the check
 * throws.
 */
package nordaria.appstate;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ForegroundChecker {
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Above API 16, the process importance from getMyMemoryState decides the result. Only
            // IMPORTANCE_FOREGROUND counts, and every other importance falls through to the false
            // below.
            if (Build.VERSION.SDK_INT > 16) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                am.getMyMemoryState(info);
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            } else {
                // On older levels only the top task is read. An empty list counts as foreground,
                // and the result is false only when the top activity belongs to another package.
                List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                if (!runningTasks.isEmpty()) {
                    ComponentName topActivity = runningTasks.get(0).topActivity;
                    if (!topActivity.getPackageName().equals(context.getPackageName())) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            // Failures such as a null service or a null topActivity end here as false.
            return false;
        }
    }
}
