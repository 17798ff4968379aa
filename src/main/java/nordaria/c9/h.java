package nordaria.c9;

import android.content.Context;

import nordaria.permission.PermissionChecker;

/** Checks each permission with PermissionChecker; true only when all pass. */
public class h implements k {
    public final PermissionChecker checker = new PermissionChecker();

    @Override
    public boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checker.checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
