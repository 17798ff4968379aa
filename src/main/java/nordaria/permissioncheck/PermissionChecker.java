/*
 * Contract for a device-specific permission strategy: start a request, check permissions against a
 * Context or an Activity, and release per-context resources.
 */
package nordaria.permissioncheck;

import android.app.Activity;
import android.content.Context;

import nordaria.permissionrequest.PermissionRequest;

public interface PermissionChecker {
    public PermissionRequest request(Context context, String... perms);

    public boolean hasPermissions(Context context, String... perms);

    public boolean hasActivityPermissions(Activity activity, String... perms);

    public void release(Context context);
}
