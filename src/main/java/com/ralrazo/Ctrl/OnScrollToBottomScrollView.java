/*
 * ScrollView that tells a listener, after every scroll change, whether the bottom of the viewport
 * has reached the end of its content.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ScrollView;

@Keep
public class OnScrollToBottomScrollView extends ScrollView {
    private ScrollToBottomListener mOnScrollToBottomListener;

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public OnScrollToBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollToBottomScrollView(Context context) {
        super(context);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // View height plus scroll offset is the viewport's bottom, so an 800 px view over a 2000
        // px child reaches it at t = 1200. This needs a child at index 0, and it fires on every
        // change, not only when the end is crossed.
        if(this.getHeight()+t >= this.getChildAt(0).getMeasuredHeight()) {
            if(mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onReachBottom();
            }
        } else {
            if(mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onLeaveBottom();
            }
        }
    }

    public void setScrollToBottomListener(ScrollToBottomListener onScrollToBottomListener) {
        this.mOnScrollToBottomListener = onScrollToBottomListener;
    }

    public interface ScrollToBottomListener {
        void onReachBottom();
        void onLeaveBottom();
    }
}
