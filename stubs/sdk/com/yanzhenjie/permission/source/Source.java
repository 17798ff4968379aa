// Stand-in for AndPermission (com.yanzhenjie:permission, not served): where a permission request
// comes from; the context it checks with and starts the prompt from.
package com.yanzhenjie.permission.source;

import android.content.Context;
import android.content.Intent;

public abstract class Source {
    public abstract Context getContext();

    public abstract void startActivity(Intent intent);
}
