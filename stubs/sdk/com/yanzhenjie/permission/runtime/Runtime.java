// Stand-in for AndPermission (com.yanzhenjie:permission, not served): runtime permissions asked
// through a request source.
package com.yanzhenjie.permission.runtime;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;
import com.yanzhenjie.permission.source.Source;

import nordaria.permissionrequest.PermissionRequest;

public class Runtime implements RuntimeOption {
    public final Source source;

    public Runtime(Source source) {
        this.source = source;
    }

    @Override
    public PermissionRequest permissions(String... permissions) {
        return new PermissionRequest(source, permissions);
    }
}
