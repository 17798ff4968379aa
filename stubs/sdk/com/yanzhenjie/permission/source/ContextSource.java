// Stand-in for AndPermission (com.yanzhenjie:permission, not served): a request from a context
// without a screen; the prompt opens in a new task.
package com.yanzhenjie.permission.source;

import android.content.Context;
import android.content.Intent;

public class ContextSource extends Source {
    public final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
