package nordaria.permissioncheck;

import android.app.Activity;
import android.content.Context;

import nordaria.permission.PermissionHelper;
import nordaria.permissionrequest.PermissionRequest;

/**
 * Checks and asks through the permission library; release sends the user to the app's page in the
 * system settings, where a permission the prompt can no longer ask for is granted.
 */
public class DefaultPermissionChecker implements PermissionChecker {

    @Override
    public PermissionRequest request(Context context, String... perms) {
        return PermissionHelper.newRequest(context).runtime().permissions(perms);
    }

    @Override
    public boolean hasPermissions(Context context, String... perms) {
        return PermissionHelper.hasPermissions(context, perms);
    }

    @Override
    public boolean hasActivityPermissions(Activity activity, String... perms) {
        return PermissionHelper.hasPermissions(activity, perms);
    }

    @Override
    public void release(Context context) {
        nordaria.helper.PermissionHelper.getInstance().openAppSettings(context);
    }
}
