// Stand-in for the pull-to-refresh library module (never published): a vertical layout with a header above a scrollable
// view. Dragging down while the view is at its top pulls the header in; letting go past the header's
// height starts a refresh (OnRefreshListener.onPullDownToRefresh) until onPullDownRefreshComplete.
package com.pullrefresh.lib.PullRefreshBase;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;

public abstract class PullRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;

    private LoadingLayout headerLayout;
    private final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean friendlyTime;
    private long lastUpdateTime;
    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean beingPulled;
    private ValueAnimator scrollAnimator;

    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        setHeaderLayout(new RotateHeaderLoadingLayout(context));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its very top, so that a drag down pulls the header. */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public void setHeaderLayout(LoadingLayout layout) {
        if (headerLayout != null) {
            removeView(headerLayout);
        }
        headerLayout = layout;
        addView(layout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    protected OnRefreshListener<T> getRefreshListener() {
        return refreshListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** With friendly time, the header tells how long ago the last refresh was. */
    public void setFriendlyTime(boolean friendly) {
        friendlyTime = friendly;
        updateTimeLabel();
    }

    public void setIconVisibility(boolean visible) {
        headerLayout.setIconVisible(visible);
    }

    public boolean isPullRefreshing() {
        return headerLayout.getState() == LoadingLayout.State.REFRESHING;
    }

    private void updateTimeLabel() {
        if (friendlyTime && lastUpdateTime > 0) {
            headerLayout.setLastUpdatedLabel(DateUtils.getRelativeTimeSpanString(lastUpdateTime,
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            headerLayout.setLastUpdatedLabel(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header sits above the top edge until it is pulled in.
        int headerHeight = headerLayout.getHeight();
        if (getPaddingTop() != -headerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || isPullRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                beingPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isReadyForPullDown()) {
                    beingPulled = true;
                }
                break;
            default:
                break;
        }
        return beingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingPulled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) Math.max(0, (ev.getY() - downY) / FRICTION);
                scrollTo(0, -offset);
                headerLayout.setState(offset >= headerLayout.getContentSize()
                        ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingPulled = false;
                if (headerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing(true);
                } else {
                    resetHeader();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(boolean smooth) {
        headerLayout.setState(LoadingLayout.State.REFRESHING);
        scrollSmoothly(-headerLayout.getContentSize(), smooth);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Starts a refresh as if the user had pulled, after the given delay. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(() -> {
            if (!isPullRefreshing()) {
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            lastUpdateTime = System.currentTimeMillis();
            updateTimeLabel();
        }
        resetHeader();
    }

    /** Drops a pull in progress and puts the header back out of sight. */
    protected void resetHeader() {
        beingPulled = false;
        headerLayout.setState(LoadingLayout.State.RESET);
        scrollSmoothly(0, true);
    }

    private void scrollSmoothly(int targetY, boolean smooth) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (!smooth) {
            scrollTo(0, targetY);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), targetY);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        scrollAnimator.start();
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullRefreshBase<V> refreshView);

        void onPullUpToLoadMore(PullRefreshBase<V> refreshView);
    }
}
