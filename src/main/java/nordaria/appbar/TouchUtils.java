package nordaria.appbar;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scroll-edge checks for a vertical gesture. origin is where the touch went down, in the view's
 * own coordinates; the child under it that scrolls is checked instead of the view, so a list
 * inside a frame decides. Without an origin the view itself is checked.
 */
public class TouchUtils {

    /**
     * True when the content under the touch is at its top, so a pull-down may start.
     */
    public static boolean checkStart(View view, PointF origin) {
        return !scrollTarget(view, origin).canScrollVertically(-1);
    }

    /**
     * True when scrolling is enabled and the content under the touch is at its bottom.
     */
    public static boolean checkEnd(View view, PointF origin, boolean scrollEnabled) {
        return scrollEnabled && !scrollTarget(view, origin).canScrollVertically(1);
    }

    public static View scrollTarget(View view, PointF origin) {
        if (origin == null || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        float x = origin.x + group.getScrollX();
        float y = origin.y + group.getScrollY();
        // Topmost child first, as touch dispatch goes.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()
                    && (child.canScrollVertically(-1) || child.canScrollVertically(1))) {
                return child;
            }
        }
        return view;
    }
}
