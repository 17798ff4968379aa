// Stand-in for AndPermission (com.yanzhenjie:permission, not served): a request from an Activity;
// the prompt opens over it.
package com.yanzhenjie.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivitySource extends Source {
    public final Activity activity;

    public ActivitySource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
