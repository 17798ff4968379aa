package nordaria.util2;

/**
 * dp to pixels with the app's display density, rounded to the nearest pixel.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(float dp) {
        return nordaria.calendar.CommonUtils.dpToPxByDensity(AppContext.getContext(), dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }
}
