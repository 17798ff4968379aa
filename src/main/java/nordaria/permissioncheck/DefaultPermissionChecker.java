package nordaria.permissioncheck;

import android.app.Activity;
import android.content.Context;

import nordaria.permission.PermissionHelper;
import nordaria.permissionrequest.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks through the permission library; release drops the requests it made that still
 * wait for the user, so they call back no more.
 */
public class DefaultPermissionChecker implements PermissionChecker {
    public final List<PermissionRequest> requests = new ArrayList<>();

    @Override
    public PermissionRequest request(Context context, String... perms) {
        PermissionRequest request = PermissionHelper.newRequest(context).a().permissions(perms);
        synchronized (requests) {
            requests.add(request);
        }
        return request;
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
        synchronized (requests) {
            for (PermissionRequest request : requests) {
                request.cancel();
            }
            requests.clear();
        }
    }
}
