// Stand-in for AndPermission (com.yanzhenjie:permission, not served): runtime permissions; names the
// permissions a request asks for.
package com.yanzhenjie.permission.runtime.option;

import nordaria.permissionrequest.PermissionRequest;

public interface RuntimeOption {
    PermissionRequest permissions(String... permissions);
}
