package nordaria.listener;

import android.view.MotionEvent;

/**
 * Sees every touch event a news list dispatches, before its children handle it.
 */
public interface CardScrollListener {

    void onTouchEventObserved(MotionEvent event);
}
