package nordaria.utils;

import android.content.Context;

/**
 * dp to pixels, and the screen width.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return nordaria.calendar.CommonUtils.dpToPxByDensity(context, dp);
    }

    /** The screen width, in dp when inDp is set (as the login dialog's theme takes it), else in pixels. */
    public static int getScreenWidth(Context context, boolean inDp) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return inDp ? (int) (metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }
}
