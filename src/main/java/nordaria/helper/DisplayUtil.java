/*
 * Converts dip values to pixels and reads screen size, orientation and status bar height from a
 * Context's resources. The status bar height is kept in a static field after the first successful
 * lookup and returned directly from then on.
 */
package nordaria.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import nordaria.config2.DeviceInfo;

import java.lang.reflect.Field;

public class DisplayUtil {
    public static int statusBarHeight = 0;

    /**
     * Uses the density held in DeviceInfo rather than a Context, and rounds by adding 0.5 before
     * truncating, e.g. density 2.75 and 10 dip give 27.5 + 0.5 = 28 px.
     */
    public static int dipToPixels(float dip) {
        return (int) ((DeviceInfo.density * dip) + 0.5f);
    }

    public static int dipToPixelsWithContext(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dipValue * density) + 0.5f);
    }

    public static int getLongSide(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // Picks the side by the configured orientation, so in landscape the width is taken as the
        // long side.
        return isLandscape(context) ? dm.widthPixels : dm.heightPixels;
    }

    public static int getShortSide(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return isLandscape(context) ? dm.heightPixels : dm.widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm;
    }

    public static int getHeightPixels(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    public static int getWidthPixels(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Zero means not yet found; a failed lookup leaves it zero, so later calls run the
        // reflection again.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        try {
            Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            Object obj = aClass.newInstance();
            Field field = aClass.getField("status_bar_height");
            Object temp = field.get(obj);
            // The internal field holds a resource id, which is then resolved to a pixel size for
            // this Context.
            int x = Integer.parseInt(temp.toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
