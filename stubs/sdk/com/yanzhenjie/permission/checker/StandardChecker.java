// Stand-in for AndPermission (com.yanzhenjie:permission, not served): checks each permission with the
// app's nordaria.permission.PermissionChecker; true only when all pass.
package com.yanzhenjie.permission.checker;

import android.content.Context;

public class StandardChecker implements PermissionChecker {
    public final nordaria.permission.PermissionChecker checker = new nordaria.permission.PermissionChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checker.checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
