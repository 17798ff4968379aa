/*
 * Switches the boot and startup broadcast receivers from enabled setting 2 to setting 1, and only
 * for an app flagged as a system app. Errors are printed or swallowed, never thrown to callers.
 */
package nordaria.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrazo.Widget.BootReceiver;
import com.ralrazo.Widget.StartupReceiver;

public class ReceiverHelper {
    public static boolean enableReceivers(Context context) {
        PackageManager pm;
        boolean success = false;
        try {
            pm = context.getPackageManager();
            // Both calls run before the check, so each receiver is updated; the result is true if
            // either one changed.
            boolean success2 = setReceiverEnabled(pm, BootReceiver.class);
            boolean success3 = setReceiverEnabled(pm, StartupReceiver.class);
            if (!success2 && !success3) {
                success = false;
                return success;
            }
            success = true;
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return success;
        }
    }

    public static void checkAndEnableReceivers(Context context) {
        try {
            ApplicationInfo applicationInfo = getApplicationInfo(context, context.getApplicationContext().getPackageName());
            // Receivers are enabled only for a system-installed app. A null info throws here, and
            // the exception is swallowed.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                enableReceivers(context);
            }
        } catch (Exception e) {
        }
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean setReceiverEnabled(PackageManager pm, Class<?> cls) {
        // The component is built from a fixed package name, not from the Context's package.
        ComponentName byPassReceiver = new ComponentName("com.dalneno.PetWeather", cls.getName());
        int state = pm.getComponentEnabledSetting(byPassReceiver);
        // Only a receiver whose setting is 2 is changed; any other setting returns false without
        // touching it.
        if (state == 2) {
            pm.setComponentEnabledSetting(byPassReceiver, 1, 1);
            return true;
        }
        return false;
    }
}
