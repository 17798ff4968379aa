/*
 * Static entry point for permission checks that delegates to one PermissionChecker chosen when the
 * class loads. Huawei devices get the Huawei checker and all others the default one. The check
 * methods first test for a single listed permission and send that case to a
 * BasicPermissionChecker. Every other case, including requests and release, goes to the chosen
 * checker.
 */
package nordaria.permissioncheck;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import nordaria.checker.BasicPermissionChecker;
import nordaria.permissionrequest.PermissionRequest;

public class PermissionUtils {
    public static PermissionChecker checker;

    static {
        if (isHuawei())
            checker = new HuaweiPermissionChecker();
        else
            checker = new DefaultPermissionChecker();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static PermissionRequest requestPermissions(Context context, String... permissions) {
        return checker.request(context, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Only the first entry is checked here. That is enough because isSpecialPermission accepts
        // exactly one permission.
        if (isSpecialPermission(permissions)) {
            BasicPermissionChecker easy = new BasicPermissionChecker();
            return easy.hasPermission(context, permissions[0]);
        }
        return checker.hasPermissions(context, permissions);
    }

    public static boolean hasActivityPermissions(Activity context, String... permissions) {
        if (isSpecialPermission(permissions)) {
            BasicPermissionChecker easy = new BasicPermissionChecker();
            return easy.hasPermission(context, permissions[0]);
        }
        return checker.hasActivityPermissions(context, permissions);
    }

    /**
     * True only when exactly one permission is given and it is in the listed set. For example,
     * {CAMERA} is true, while {CAMERA, READ_PHONE_STATE} is false because its length is 2.
     */
    public static boolean isSpecialPermission(String... permissions) {
        if (permissions.length == 1) {
            String permission = permissions[0];
            switch (permission) {
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.CAMERA":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    return true;
            }
        }
        return false;
    }

    public static void release(Context context) {
        checker.release(context);
    }

    public static boolean isHuawei() {
        // Lowercasing makes the match case-insensitive, so "HUAWEI" becomes "huawei" and matches.
        String phone_brand = getManufacturer().toLowerCase();
        if (!TextUtils.isEmpty(phone_brand) && phone_brand.equals("huawei")) {
            return true;
        }
        return false;
    }

}
