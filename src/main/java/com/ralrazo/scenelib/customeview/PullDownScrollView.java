/*
 * Adds a pull-to-refresh header above a scrolling child. setPullDownElastic inserts the header at
 * index 0 with a negative top margin that hides it. onInterceptTouchEvent claims a downward drag
 * when the child at index 1 is at its top. handleTouch then slides the header by half the drag and
 * steps an int state, reporting each change through notifyState. Releasing in state 0 shows the
 * header, enters state 2 and calls RefreshListener.onRefresh. No drag is claimed unless both a
 * listener and a header are set.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import nordaria.pageview.PageView;

public class PullDownScrollView extends LinearLayout {
    public int downY = 0, downX = 0, hiddenMargin = -60;
    public RefreshListener refreshListener;
    /**
     * pulling is set when a drag is intercepted and cleared on every down and up.
     * horizontalScroll, once set, blocks interception until the next down.
     */
    public boolean horizontalScroll, pulling = false;
    /**
     * Holds the y of the move event that started the pull, not of the down event, so drag distance
     * is counted from the point of interception.
     */
    public int state, touchStartY;

    public String hintPrefix = "", hintSuffix = "";
    public PageView pullDownElastic;
    public RotateAnimation flipUpAnimation;
    public RotateAnimation flipDownAnimation;
    public int headerHeight;

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public interface RefreshListener {
        public void onRefresh(PullDownScrollView pullDownScrollView, boolean isRefresh);
    }

    public void setPullDownElastic(PageView pullDownElastic) {

        this.pullDownElastic = pullDownElastic;
        // The value from getIndex() is used as the header height in pixels. It sets both the
        // hidden margin and the pull threshold.
        headerHeight = this.pullDownElastic.getIndex();
        hiddenMargin = -headerHeight;

        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, headerHeight);
        headerLp.topMargin = hiddenMargin;
        addView(this.pullDownElastic.getView(), 0, headerLp);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setMargin(int margin) {
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) pullDownElastic.getView()
                .getLayoutParams();
        headerLp.topMargin = margin;
        pullDownElastic.getView().setLayoutParams(headerLp);
        pullDownElastic.getView().invalidate();
    }

    // 判断是否能下拉刷新
    public final boolean isAtTop() {
        // A list counts as at its top when it has no rows, or its first row lies within 3 px of
        // the top padding, and its first visible position is 0. A ScrollView counts only when
        // scrollY is 0. Any other child, or none after the header, falls back to canPullDown,
        // which returns false unless overridden.
        if (getChildCount() > 1) {
            View child = getChildAt(1);
            if (child instanceof AbsListView) {
                AbsListView absListView = (AbsListView) child;
                return (absListView.getChildCount() == 0
                        || Math.abs(absListView.getChildAt(0).getTop()
                        - absListView.getListPaddingTop()) < 3)
                        && absListView.getFirstVisiblePosition() == 0;
            } else if (child instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) child;
                return scrollView.getScrollY() == 0;
            }
        }
        return canPullDown(this);
    }

    /**
     * 子类如果需要特殊控制是否允许下拉，请覆写此函数
     * 
     * @param view
     * @return 可以下拉时返回true，否则返回false
     */
    public boolean canPullDown(PullDownScrollView view) {
        return false;
    }

    // 通知状态
    public final void notifyState(int state, boolean deselect) {
        pullDownElastic.setSelected(state, deselect);
        if (state == 2) { // 刷新状态
            pullDownElastic.refresh();
        }
    }

    public final void handleTouch(MotionEvent event) {
        if (null == refreshListener)
            return;
        if (null == pullDownElastic)
            return;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int moveY = (int) event.getY();
            // Touches that were not intercepted as a pull, and any touch during state 2, leave the
            // header alone.
            if (state == 2 || !pulling) {
                break;
            }
            // These are sequential ifs, not else-ifs, so one move can pass through several states.
            // For example, a large jump can go from 3 to 1 and on to 0, calling notifyState for
            // each step.
            if (state == 0) {
                // With headerHeight 120, a 100 px drag gives 50 < 120 and enters state 1. The
                // threshold is reached at 240 px, where the margin -120 + 120 becomes 0 and the
                // header is fully shown.
                if ((moveY - touchStartY) / 2 < headerHeight && moveY - touchStartY > 0) {
                    state = 1;
                    notifyState(state, true);
                } else if (moveY - touchStartY <= 0) {
                    state = 3;
                    notifyState(state, false);
                }
            }
            if (state == 3 && moveY - touchStartY > 0) {
                state = 1;
                notifyState(state, false);
            }
            if (state == 1) {
                if ((moveY - touchStartY) / 2 >= headerHeight) {
                    state = 0;
                    notifyState(state, false);
                } else if (moveY - touchStartY <= 0) {
                    state = 3;
                    notifyState(state, false);
                }
            }
            // The margin follows only downward drags. Moving back above the start switches to
            // state 3 but leaves the margin in place until release.
            if (moveY - touchStartY > 0) {
                setMargin(hiddenMargin + (moveY - touchStartY) / 2);
            }
            break;
        case MotionEvent.ACTION_UP:
            Log.e("SSS", "up");
            if (state == 2 || !pulling) {
                pulling = false;
                break;
            }
            // Releasing below the threshold, in state 3 or 1, slides the header back to hidden.
            // Only the state 1 path also reports the change.
            if (state == 3) {
                setMargin(hiddenMargin);
            }
            if (state == 1) {
                state = 3;
                setMargin(hiddenMargin);
                notifyState(state, false);
                Log.e("SSS", "IPullDownElastic.PULL_To_REFRESH\u032c" + hintPrefix + hintSuffix);
            }
            // Releasing past the threshold keeps the header shown and enters state 2; later pulls
            // are ignored until the refresh's owner sets state back and hides the header with
            // setMargin(hiddenMargin).
            if (state == 0) {
                state = 2;
                setMargin(0);
                notifyState(state, false);
                triggerRefresh(true);
                Log.e("SSS", "IPullDownElastic.RELEASE_To_REFRESH_" + hintPrefix + hintSuffix);
            }
            pulling = false;
            break;
        default:
            break;
        }
    }

    /**
     * Builds two linear 180-degree rotations about the view's center: up in 250 ms and back down
     * in 200 ms. Each holds its end angle after finishing.
     */
    public final void initAnimations() {
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
    }

    public final void triggerRefresh(boolean isRefresh) {
        Log.e("SSS", "pulldownscrollview.onrefresh" + hintPrefix + hintSuffix);
        if (refreshListener != null) {
            refreshListener.onRefresh(this, isRefresh);
        }
    }

    public final void traceEvent(MotionEvent event) {
        event.getAction();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        traceEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) event.getY();
            downX = (int) event.getX();
            horizontalScroll = false;
            pulling = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaY = (int) (event.getY() - downY);
            // The gesture is marked horizontal when the sideways distance exceeds 15 px and the
            // downward distance is smaller than it. For example, 20 px sideways with 10 px down
            // counts as horizontal.
            if (Math.abs(event.getX() - downX) > 15
                    && deltaY < Math.abs(event.getX() - downX)) {// 判定为横向滑动
                horizontalScroll = true;
            }
            // Returning true takes the gesture from the child, so the following events go to
            // onTouchEvent and handleTouch.
            if (!horizontalScroll && !pulling && isAtTop() && deltaY > 0 && null != refreshListener
                    && null != pullDownElastic) {
                pulling = true;
                touchStartY = (int) event.getY();
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        traceEvent(event);
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {}

}
