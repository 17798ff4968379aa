/*
 * Callback through which a permission grant request reports either a grant result or a failure
 * status.
 */
package nordaria.grantpermission;

import com.ralrazo.game.protocol.GrantPermission.GrantPermissionResult;
import com.ralrazo.request.RequestResult;

public interface GrantCallback {
    public void onSuccess(GrantPermissionResult result);
    public void onFailure(RequestResult status);
}
