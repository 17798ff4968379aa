/*
 * Ties one view's visibility to the reported state: visible only at state 2, GONE otherwise, so it
 * takes no layout space.
 */
package nordaria.loading;

import android.view.View;

public class ViewVisibilityListener implements StateChangedListener {

    public View view;

    public ViewVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onStateChanged(int state) {
        // A null view makes every state change a no-op.
        if (view != null) {
            // 仅在状态为2时显示
            if (state != 2) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
