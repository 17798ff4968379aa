package nordaria.h9;

import android.content.Context;
import android.content.Intent;

/** A request from a context without a screen: the prompt opens in a new task. */
public class b extends c {
    public final Context context;

    public b(Context context) {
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
