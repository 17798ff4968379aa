package nordaria.h9;

import android.content.Context;
import android.content.Intent;

/** Where a permission request comes from: the context it checks with and starts the prompt from. */
public abstract class c {
    public abstract Context getContext();

    public abstract void startActivity(Intent intent);
}
