// Stand-in for weishu free_reflection (not served): unseal lifts the hidden-API restriction; on this
// host (Robolectric) no restriction is in force, so there is nothing to lift and it reports success (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
