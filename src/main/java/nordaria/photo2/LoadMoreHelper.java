/*
 * Drives paged loading for a list adapter. loadMore restarts at the source's start page, each page
 * the source returns is applied to the adapter, and the adapter's scroll-to-end requests ask for
 * the next page. currentPage is the page to ask for next and moves on only when a page arrives, so
 * a failed request is retried with the same page. Each restart swaps in a new LoadMoreCallback. An
 * optional LoadingView shows loading, empty and failure states for the first page, and
 * bindActivity reloads from the start on every login state change.
 */
package nordaria.photo2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.ralrazo.UIBase.UIBaseAty;
import com.chad.library.adapter.base.BaseQuickAdapter;

import nordaria.account.AccountManager;
import nordaria.loading.LoadingView;
import nordaria.view.ViewUtils;

import java.util.List;

/**
 * 分页加载帮助工具类，目的在于<br/>
 * <ul>
 * <li> 1. 分页逻辑复用</li>
 * <li> 2. 滚动分页逻辑</li>
 * <li> 3. Loading界面自动切换</li>
 * </ul>
 *
 */
public class LoadMoreHelper implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 分页请求数据源
     */
    public interface PageSource {
        /**
         * 首页
         */
        int getStartPage();

        /**
         * 分页大小
         */
        int getPageSize();

        /**
         * 请求页面回调
         *
         * @param pageId   当前分页ID
         * @param pageSize 预期每页大小
         * @param callback 回调
         */
        void requestPage(int pageId, int pageSize, LoadMoreCallback callback);
    }

    /**
     * 分页请求回调
     */
    public class LoadMoreCallback {

        /**
         * Inner class, so results act on the helper that made it. Results from a callback that
         * loadMore has since replaced are ignored.
         */
        public void onSuccess(List list) {
            if (this != callback) return;
            onDataLoaded(list);
        }

        public void onError() {
            if (this != callback) return;
            onLoadFailed();
        }
    }

    /**
     * LoadingView, 用于在加载数据前显示loading效果
     */
    public LoadingView loadingView;
    public BaseQuickAdapter adapter;
    public PageSource source;
    /**
     * Set to the start page by the constructor and by loadMore; the first page is recognised by
     * being equal to it.
     */
    public int currentPage = 0;
    public LoadMoreCallback callback;

    public LoadMoreHelper(BaseQuickAdapter adapter, PageSource source) {
        this.adapter = adapter;
        this.source = source;

        currentPage = source.getStartPage();
        callback = new LoadMoreCallback();
    }

    private void onRefreshRequested(boolean login) {
        loadMore();
    }

    public void bindActivity(Activity activity) {
        // Only a UIBaseAty offers the destroy listener used to unregister, so no login listener is
        // added for other activities.
        if (activity == null || !(activity instanceof UIBaseAty)) {
            Log.e("xxx", "activity error " + activity);

            return;
        }

        final AccountManager.LoginStateListener listener = new AccountManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                onRefreshRequested(isLogin);
            }
        };

        AccountManager.getInstance().addLoginStateListener(listener);
        ((UIBaseAty) activity).setDestroyListener(new UIBaseAty.DestroyListener() {
            @Override
            public void onDestroyed(Activity atp) {
                AccountManager.getInstance().removeLoginStateListener(listener);
            }
        });
    }

    public void bindRecyclerView(RecyclerView v) {
        bindActivity(ViewUtils.getActivity(v));
    }

    public final boolean isFirstPage() {
        return currentPage == source.getStartPage();
    }

    public void onLoadFailed() {
        // currentPage is not advanced here, so the next request asks for the same page again.
        if (isFirstPage()) {
            if (loadingView != null) {
                loadingView.showFaild("加载失败 ╮(╯-╰)╭");
            }
        }

        adapter.loadMoreFail();
        adapter.setEnableLoadMore(true);
    }

    public void loadMore() {
        currentPage = source.getStartPage();
        // A new callback makes any reply still pending for the old one be ignored; load-more stays
        // off until the first page arrives or fails.
        callback = new LoadMoreCallback();
        adapter.setEnableLoadMore(false);

        if (loadingView != null) {
            loadingView.showLoading();
        }

        onLoadMoreRequested();
    }

    public void onDataLoaded(List items) {
        // The first-page test runs before applyData increments currentPage.
        applyData(isFirstPage(), items);
    }

    public void applyData(boolean isReset, List items) {
        // Example with start page 1 and page size 20: loadMore requests page 1, 20 items replace
        // the data, currentPage becomes 2 and load-more stays open. Scrolling then requests page
        // 2; 7 items are appended, currentPage becomes 3, and because 7 is fewer than 20 paging
        // ends.
        currentPage++;
        int realSize = items == null ? 0 : items.size();

        if (isReset) {
            adapter.setNewData(items);

            if (loadingView != null) {
                if (realSize == 0) {
                    loadingView.showEmpty();
                } else {
                    loadingView.hiddenLoading();
                }
            }
        } else if (realSize > 0) {
            adapter.addData(items);
        }

        if (realSize < source.getPageSize()) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }

        adapter.setEnableLoadMore(true);
    }

    public LoadMoreHelper setLoadingView(LoadingView view) {
        loadingView = view;

        return this;
    }

    @Override
    public void onLoadMoreRequested() {
        source.requestPage(currentPage, source.getPageSize(), callback);
    }
}
