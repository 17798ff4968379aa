// Stand-in for AndPermission (com.yanzhenjie:permission, not served): what a permission request is
// about; runtime() asks for runtime permissions.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public interface Option {
    RuntimeOption runtime();
}
