/*
 * LinearLayout that passes each size change, after the normal LinearLayout handling, to one
 * optional listener, for example to notice the layout shrinking when the soft keyboard opens.
 */
package com.nd.android.snsshare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private OnResizeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener != null) {
            listener.OnResize(w, h, oldw, oldh);
        }
    }

    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public void setOnResizeListener(OnResizeListener l) {
        listener = l;
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
