/*
 * Lets the single child of a horizontal scroller be pulled past either end with resistance, and
 * snaps it back on release. onTouchEvent feeds every event to onDragMove. onDragMove asks
 * updateEdgeState whether the scroll sits at an end, saves the child's original bounds on the
 * first edge move, and shifts the child by a third of each finger step. Release or cancel calls
 * resetPosition to animate the child and lay it back out. Releasing at the right end also calls
 * the HeaderRefreshListener, and dispatchTouchEvent keeps parents from taking horizontal drags.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class DampHorizontalScrollView extends HorizontalScrollView {

    public interface HeaderRefreshListener {

        void onHeaderRefresh(DampHorizontalScrollView view);
    }

    public float downX;
    public float downY;
    /**
     * The first child after inflation; drag handling is skipped while it is null.
     */
    public View content;
    /**
     * The child's layout before the pull; an empty rectangle means the child is not displaced,
     * which is what hasOffset reports.
     */
    public Rect contentBounds = new Rect();

    public int targetOffsetY;
    public int offsetY;

    /**
     * Finger x at the previous move; resetPosition sets it back to 0.
     */
    public float lastX;
    public boolean dragging = false;
    public boolean atEdge = false;
    public boolean atRightEdge = false;
    public HeaderRefreshListener headerRefreshListener;

    public DampHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    public void fling(int velocityX) {
        // Halving the velocity makes each fling travel a shorter distance.
        super.fling(velocityX / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content != null) {
            onDragMove(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Call only when hasOffset is true, or the child is laid out at an empty rectangle. The child
     * moves to its saved place at once while the animation slides it visually from the pulled left
     * edge. Clearing the bounds lets the next edge pull capture them again.
     */
    public void resetPosition() {
        TranslateAnimation animTranslateY = new TranslateAnimation(0, 0, offsetY + 200, targetOffsetY + 200);
        animTranslateY.setDuration(200);
        TranslateAnimation animTranslateList = new TranslateAnimation(content.getLeft(), contentBounds.left, 0, 0);
        animTranslateList.setDuration(200);
        content.startAnimation(animTranslateList);
        content.layout(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
        contentBounds.setEmpty();
        dragging = false;
        lastX = 0;
    }

    public void onDragMove(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Reads the old lastX and stores the new one in one expression: going from 300 to
                // 270 gives 30, which is positive when the finger moves left.
                int x = (int) (lastX - (lastX = ev.getX()));
                // The first move of a drag uses a step of 0, because ACTION_DOWN leaves lastX from
                // an earlier gesture.
                if (!dragging) {
                    x = 0;
                }
                updateEdgeState();
                if (atEdge) {
                    if (contentBounds.isEmpty()) {
                        contentBounds.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
                    }
                    // A step of 30 moves the child 10 px left; integer division drops steps under
                    // 3 px.
                    content.layout(content.getLeft() - x / 3, content.getTop(),
                            content.getRight() - x / 3, content.getBottom());
                    offsetY -= x / 6;
                }
                dragging = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                atEdge = false;
                // atRightEdge still holds the value from the last move's edge check.
                if (atRightEdge && headerRefreshListener != null) {
                    headerRefreshListener.onHeaderRefresh(this);
                }
                atRightEdge = false;
                if (hasOffset()) {
                    resetPosition();
                }
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                atEdge = false;
                atRightEdge = false;
                if (hasOffset()) {
                    resetPosition();
                }
                dragging = false;
                break;
            }
        }
    }

    public boolean hasOffset() {
        return !contentBounds.isEmpty();
    }

    public void updateEdgeState() {
        int scrollX = getScrollX();
        // A 1000 px child in a 400 px view gives a maximum of 600, with scrollX 0 at the left end
        // and 600 at the right. A child narrower than the view gives a negative maximum, so only
        // the left end can match.
        int scrollXMax = content.getMeasuredWidth() - getWidth();
        if (scrollX == 0 || scrollX == scrollXMax) {
            atEdge = true;
            atRightEdge = scrollX == scrollXMax;
        } else {
            atEdge = false;
            atRightEdge = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                //这一句是关键啦
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE://重要代码，水平滚动时，不让父类拦截对触摸事件的处理
                // Compares total displacement from the down point, not the latest step.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);

                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL://取消时恢复父类的拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnHeaderRefreshListener(HeaderRefreshListener l) {
        this.headerRefreshListener = l;
    }
}
