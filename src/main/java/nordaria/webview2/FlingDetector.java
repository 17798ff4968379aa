/*
 * Turns vertical scroll positions into fling events for a SwipeListener. onTouchEvent resets
 * tracking to -1 on finger down and sets -2 on up or cancel. onScrolled takes the first y after a
 * reset as the start point and checks each later y with shouldFling. After a fling it resets to
 * -1, so another fling can fire during the same gesture.
 */
package nordaria.webview2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import nordaria.helper.DisplayUtil;

public class FlingDetector {

    /**
     * Starts at 0, so before any finger-down the first scroll is measured from y = 0.
     */
    public int startPosition;

    public int currentPosition;

    public SwipeListener listener;

    public Context context;

    public FlingDetector(Context context) {
        this.context = context;
    }

    public void onScrolled(int x, int y, int oldx, int oldy) {
        // -2：手指已抬起，不再处理；-1：等待记录起始位置
        if (startPosition > -2) {
            if (startPosition < 0) {
                startPosition = y;
            } else {
                currentPosition = y;
                if (shouldFling()) {
                    startPosition = -1;
                    currentPosition = -1;
                }
            }
        }
    }

    /**
     * 判断是否应该触发fling
     */
    public final boolean shouldFling() {
        int delta = currentPosition - startPosition;

        int areaTop = 200;
        int areaBottom = 170;
        // More than 2 pixels per dip halves both dip thresholds.
        boolean isRetina = DisplayUtil.dipToPixelsWithContext(context, 1.0f) > 2;

        if (isRetina) {
            areaTop = 100;
            areaBottom = 85;
        }

        // Example: at 3 px per dip the limits are 300 px and 255 px; a downward move starting
        // above y = 300 and shorter than 255 px is ignored.
        if (delta > 0 && startPosition < DisplayUtil.dipToPixelsWithContext(context, areaTop) && Math.abs(delta) < DisplayUtil.dipToPixelsWithContext(context, areaBottom)) {
            return false;
        }
        // Compares the scroll distance in pixels with the system minimum fling velocity value.
        if (Math.abs(delta) < ViewConfiguration.get(context).getScaledMinimumFlingVelocity()) {
            return false;
        }
        if (delta < 0) {
            // Without a listener it returns false, so tracking continues from the same start
            // point.
            if (listener == null) {
                return false;
            }
            listener.onFlingBackward();
        } else if (delta > 0) {
            if (listener == null) {
                return false;
            }
            listener.onFlingForward();
        } else {
            return false;
        }

        return true;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startPosition = -1;
            currentPosition = -1;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startPosition = -2;
        }

        // Returns false so the touch event is never consumed.
        return false;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }
}
