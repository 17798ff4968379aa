package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view. Dragging it down from its top past a threshold asks the listener to
 * refresh. While there is more data, more is asked for by dragging it up from its bottom (pull
 * loading) or on reaching its bottom (scroll loading). Each request stays open until its complete
 * call.
 */
public abstract class PullToRefreshBase<V extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);

        void onLoadMore(PullToRefreshBase<V> refreshView);
    }

    private final V refreshableView;
    private OnRefreshListener<V> listener;
    private boolean pullLoadEnabled = true;
    /** 1 while dragging down from the top, -1 while dragging up from the bottom. */
    private int dragDirection;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshableView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                checkLoadMore();
            }
        });
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        this.listener = listener;
    }

    /**
     * Whether dragging the view up from its bottom loads more.
     */
    public void setPullLoadEnabled(boolean enabled) {
        this.pullLoadEnabled = enabled;
    }

    /**
     * Whether reaching the bottom loads more.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        this.scrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void onRefreshComplete() {
        refreshing = false;
        refreshableView.animate().translationY(0).start();
    }

    public void onLoadMoreComplete(boolean hasMoreData) {
        loadingMore = false;
        this.hasMoreData = hasMoreData;
    }

    public final void checkLoadMore() {
        if (scrollLoadEnabled && !refreshableView.canScrollVertically(1)) {
            loadMore();
        }
    }

    private void loadMore() {
        if (hasMoreData && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    dragging = true;
                    dragDirection = 1;
                } else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && !refreshableView.canScrollVertically(1)) {
                    dragging = true;
                    dragDirection = -1;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                refreshableView.setTranslationY(Math.max(0, dragDirection * (ev.getY() - downY) / 2) * dragDirection);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean triggered = Math.abs(refreshableView.getTranslationY()) >= triggerDistance;
                if (triggered && dragDirection == 1 && listener != null) {
                    refreshing = true;
                    refreshableView.animate().translationY(triggerDistance).start();
                    listener.onRefresh(this);
                    return true;
                }
                refreshableView.animate().translationY(0).start();
                if (triggered && dragDirection == -1) {
                    loadMore();
                }
                return true;
            default:
                return true;
        }
    }
}
