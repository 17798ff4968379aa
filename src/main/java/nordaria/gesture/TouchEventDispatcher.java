package nordaria.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Keeps a horizontal gesture in a view that sits inside a vertically scrolling parent: on touch
 * down the parent may not take the events; once the finger moves more vertically than
 * horizontally past the touch slop, the parent may take them again.
 */
public class TouchEventDispatcher {

    private final View view;
    private final int touchSlop;
    private float downX;
    private float downY;

    public TouchEventDispatcher(View view) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * Returns whether the view keeps the gesture after this event.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                parent.requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                if (dy > touchSlop && dy > dx) {
                    parent.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                return true;
            }
            default:
                parent.requestDisallowInterceptTouchEvent(false);
                return false;
        }
    }
}
