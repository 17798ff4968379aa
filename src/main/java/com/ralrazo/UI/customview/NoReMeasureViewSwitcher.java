/*
 * Lets a ViewSwitcher change its shown child without sending layout requests up the hierarchy.
 * After showNext or showPrevious, the next layout requests are served by re-running measure and
 * layout locally, using the specs and bounds saved from the last normal pass.
 */
package com.ralrazo.UI.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

public class NoReMeasureViewSwitcher extends ViewSwitcher {

    public NoReMeasureViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int layoutCount = 0;
    public boolean pendingRemeasure = false;
    public int savedWidthSpec, savedHeightSpec;
    public int savedTop, savedLeft, savedBottom, savedRight;

    /**
     * This calls the super onMeasure and onLayout directly, hence the lint suppression. After
     * showNext, layoutCount is 0: the first request re-lays out and sets the count to 1, the
     * second re-lays out, clears pendingRemeasure and sets the count to 2, and later requests go
     * to super.requestLayout.
     */
    @SuppressLint("WrongCall")
    public void remeasureAndLayout() {
        super.onMeasure(savedWidthSpec, savedHeightSpec);
        super.onLayout(false, savedLeft, savedTop, savedRight, savedBottom);

        // just to be sure..
        invalidate();

        // Handle only the first two layout requests after a switch directly
        if (layoutCount == 1)
            pendingRemeasure = false;

        ++layoutCount;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // remeasureAndLayout reuses these bounds, so it reproduces the last frame the parent
        // assigned.
        savedLeft = left;
        savedTop = top;
        savedRight = right;
        savedBottom = bottom;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        savedWidthSpec = widthMeasureSpec;
        savedHeightSpec = heightMeasureSpec;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
    }

    @Override
    public void requestLayout() {
        if (pendingRemeasure)
            remeasureAndLayout();
        else
            super.requestLayout();
    }

    @Override
    public void showPrevious() {
        pendingRemeasure = true;
        layoutCount = 0;
        super.showPrevious();
    }

    @Override
    public void showNext() {
        pendingRemeasure = true;
        layoutCount = 0;
        super.showNext();
    }
}
