/*
 * Resizes a view once, after its first layout, to 90% of the largest 240:334 width-to-height box
 * that fits its measured size.
 */
package nordaria.photodetail;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewSizer {
    public static void adjustAspectRatio(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs only once, even though setLayoutParams causes
                // another layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float measuredHeight = (float) view.getMeasuredHeight();
                // Example: a measured size of 480x1000 gives min(668, 1000) = 668 high and 480
                // wide, then 601 high by 432 wide after scaling.
                float min = Math.min((((float) view.getMeasuredWidth()) * 334.0f) / 240.0f, measuredHeight);
                float f = (240.0f * min) / 334.0f;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int) (min * 0.9f);
                    layoutParams.width = (int) (f * 0.9f);
                    view.setLayoutParams(layoutParams);
                }
            }
        });
    }
}
