/*
 * GridView that measures the height of all its rows, so an enclosing scroller handles scrolling.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class SubGridView extends GridView {
    public SubGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the bound within a MeasureSpec's size bits, clear of the
        // mode bits.
        int spec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, spec);
    }
}
