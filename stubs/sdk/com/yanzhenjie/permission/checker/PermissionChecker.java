// Stand-in for AndPermission (com.yanzhenjie:permission, not served): tells whether every one of the
// permissions is granted.
package com.yanzhenjie.permission.checker;

import android.content.Context;

public interface PermissionChecker {
    boolean hasPermission(Context context, String... permissions);
}
