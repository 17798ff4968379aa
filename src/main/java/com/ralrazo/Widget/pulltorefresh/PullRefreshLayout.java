package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. Reaching the child's bottom asks the listener for more, once until
 * finishLoadMore; dragging down while the child is at its top pulls it and lets it spring back.
 * Each can be switched off.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore(PullRefreshLayout layout);
    }

    private boolean pullEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    protected final int maxPull;
    private float downY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxPull = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (enabled) {
            post(new Runnable() {
                @Override
                public void run() {
                    checkLoadMore();
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public final void checkLoadMore() {
        View content = getContent();
        if (!loadMoreEnabled || loadingMore || loadMoreListener == null || content == null) {
            return;
        }
        if (!content.canScrollVertically(1)) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!pullEnabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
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
        View content = getContent();
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(Math.min(maxPull, Math.max(0, (ev.getY() - downY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                onPullReleased(content);
                return true;
            default:
                return true;
        }
    }

    /**
     * Called when a pull ends; the content springs back.
     */
    protected void onPullReleased(View content) {
        content.animate().translationY(0).start();
    }
}
