package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a scrolling view. Pulling it down from its top to the full pull asks the listener to
 * refresh. While there is more data, more is asked for on reaching its bottom (scroll loading).
 * Each request stays open until its complete call.
 */
public abstract class PullToRefreshBase<V extends View> extends PullRefreshLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);

        void onLoadMore(PullToRefreshBase<V> refreshView);
    }

    private final V refreshableView;
    private OnRefreshListener<V> listener;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadMoreEnabled(false);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(final OnRefreshListener<V> listener) {
        this.listener = listener;
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshLayout layout) {
                if (refreshing) {
                    finishLoadMore();
                } else {
                    listener.onLoadMore(PullToRefreshBase.this);
                }
            }
        });
    }

    /**
     * Pulling up from the bottom is not handled: more is loaded only on reaching the bottom.
     */
    public void setPullLoadEnabled(boolean enabled) {
    }

    /**
     * Whether reaching the bottom loads more.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        this.scrollLoadEnabled = enabled;
        setLoadMoreEnabled(scrollLoadEnabled && hasMoreData);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        setLoadMoreEnabled(scrollLoadEnabled && hasMoreData);
    }

    public void onRefreshComplete() {
        refreshing = false;
        refreshableView.animate().translationY(0).start();
    }

    public void onLoadMoreComplete(boolean hasMoreData) {
        finishLoadMore();
        setHasMoreData(hasMoreData);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !refreshing && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onPullReleased(View content) {
        if (content.getTranslationY() < maxPull || listener == null) {
            super.onPullReleased(content);
            return;
        }
        refreshing = true;
        listener.onRefresh(this);
    }
}
