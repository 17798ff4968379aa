package nordaria.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The plain runtime-permission check: granted when the system says so. */
public class BasicPermissionChecker {

    public boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
