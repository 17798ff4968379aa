package nordaria.c9;

import android.content.Context;

/** Tells whether every one of the permissions is granted. */
public interface k {
    boolean a(Context context, String... permissions);
}
