// Stand-in for the pull-to-refresh library module (never published): a pull-to-refresh ListView. Besides the pull-down
// refresh it loads more when the list is scrolled to its end (scroll load): the footer shows
// "loading" and OnRefreshListener.onPullUpToLoadMore is called until onPullUpRefreshComplete.
package com.pullrefresh.lib.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.PullRefreshBase;

public class PullRefreshLibListView extends PullRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private LoadingLayout footerLayout;
    private boolean footerAdded;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean loadingMore;
    private AbsListView.OnScrollListener scrollListener;
    private OnScrollChangedListener scrollChangedListener;
    private LoadControlInterface loadControl;
    private c loadTrigger;
    private int lastScrollOffset;

    public PullRefreshLibListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
        setFooterLayout(new DefaultFooterLoadingLayout(context));
        footerLayout.setOnClickListener(v -> {
            if (footerLayout.getState() == LoadingLayout.State.NET_ERROR) {
                startLoadingMore();
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(View.NO_ID);
        return list;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        getRefreshableView().addHeaderView(view);
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setFooterLayout(LoadingLayout layout) {
        ListView list = getRefreshableView();
        if (footerLayout != null && footerAdded) {
            list.removeFooterView(footerLayout);
            footerAdded = false;
        }
        footerLayout = layout;
        updateFooter();
    }

    private void updateFooter() {
        boolean wanted = scrollLoadEnabled || pullLoadEnabled;
        ListView list = getRefreshableView();
        if (wanted && !footerAdded) {
            list.addFooterView(footerLayout, null, false);
            footerAdded = true;
        } else if (!wanted && footerAdded) {
            list.removeFooterView(footerLayout);
            footerAdded = false;
        }
    }

    /** Pull-up loading; it is served by the same end-of-list load as scroll loading. */
    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        updateFooter();
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        updateFooter();
    }

    public void setHasMoreData(boolean more) {
        hasMoreData = more;
        if (!loadingMore) {
            footerLayout.setState(more ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }

    public void setNoMoreData(boolean noMore) {
        setHasMoreData(!noMore);
    }

    /** With an error the footer says so and a tap on it tries again. */
    public void setNetError(boolean error) {
        if (error) {
            loadingMore = false;
            footerLayout.setState(LoadingLayout.State.NET_ERROR);
        } else if (footerLayout.getState() == LoadingLayout.State.NET_ERROR) {
            footerLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }

    /** g0(true) clears the footer's network-error state (the app calls it as a refresh starts and as data arrives). */
    public void g0(boolean clearError) {
        setNetError(!clearError);
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        footerLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
    }

    /** Drops a pull in progress (header back out of sight). */
    public void d0() {
        if (!isPullRefreshing()) {
            resetHeader();
        }
    }

    /** Stops a fling of the list. */
    public void F() {
        getRefreshableView().smoothScrollBy(0, 0);
    }

    public void setLoadControlInterface(LoadControlInterface control) {
        loadControl = control;
    }

    public void setLoadControlInterface(c trigger) {
        loadTrigger = trigger;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    private void startLoadingMore() {
        loadingMore = true;
        footerLayout.setState(LoadingLayout.State.REFRESHING);
        OnRefreshListener<ListView> listener = getRefreshListener();
        if (listener != null) {
            listener.onPullUpToLoadMore(this);
        }
    }

    private void maybeLoadMore(AbsListView view) {
        if (!(scrollLoadEnabled || pullLoadEnabled) || !hasMoreData || loadingMore || isPullRefreshing()) {
            return;
        }
        if (footerLayout.getState() == LoadingLayout.State.NET_ERROR) {
            return;
        }
        if (loadControl != null && loadControl.interceptLoad()) {
            return;
        }
        boolean atEnd = view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1;
        if (atEnd || (loadTrigger != null && loadTrigger.a())) {
            startLoadingMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            maybeLoadMore(view);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getChildCount() > 0) {
            View first = view.getChildAt(0);
            int offset = firstVisibleItem * first.getHeight() - first.getTop();
            if (scrollChangedListener != null && offset != lastScrollOffset) {
                scrollChangedListener.onScrollChanged(offset, offset - lastScrollOffset);
            }
            lastScrollOffset = offset;
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Says whether a load is held back for now. */
    public interface LoadControlInterface {
        boolean interceptLoad();
    }

    /** Says whether to load more now, before the end of the list is reached. */
    public interface c {
        boolean a();
    }

    /** Hears the list scroll: its offset from the top and the change since last time. */
    public interface OnScrollChangedListener {
        void onScrollChanged(int offset, int dy);
    }
}
