package nordaria.util;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view shows on screen.
 */
public class NativeViewUtils {

    /**
     * The visible part of the view's area in percent (0 when it is not shown or has no size).
     */
    public static int getVisiblePercent(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return (int) (visible * 100 / total);
    }
}
