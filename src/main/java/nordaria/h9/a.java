package nordaria.h9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** A request from an Activity: the prompt opens over it. */
public class a extends c {
    public final Activity activity;

    public a(Activity activity) {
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
