package nordaria.util;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtils {

    public static int dpToPixels(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
