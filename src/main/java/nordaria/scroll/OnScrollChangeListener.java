package nordaria.scroll;

import android.view.View;

/**
 * Told when a scroll view's scroll position changes.
 */
public interface OnScrollChangeListener {
    void onScrollChanged(View view, int x, int y, int oldX, int oldY);
}
