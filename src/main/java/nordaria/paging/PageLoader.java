package nordaria.paging;

import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.Widget.pulltorefresh.PullRefreshLayout;

import nordaria.loading.LoadingView;
import nordaria.loading.RetryListener;

/**
 * Loads a list page by page for its host: the first page behind the loading view, each next one
 * when the refresh layout reaches its bottom, as long as the last page said there are more.
 */
public class PageLoader {

    public interface PageCallback {
        int getStartPage();

        int getPageSize();

        PullRefreshLayout getRefreshLayout();

        LoadingView getLoadingView();

        /**
         * Requests one page; the host answers with onSuccess or onFail on the loader.
         */
        void loadPage(int pageIndex, int pageSize, PageLoader loader);
    }

    private final PageCallback callback;
    private int nextPage;
    private int loadingPage;

    public PageLoader(PageCallback callback) {
        this.callback = callback;
        PullRefreshLayout refreshLayout = callback.getRefreshLayout();
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnLoadMoreListener(new PullRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore(PullRefreshLayout layout) {
                loadPage(nextPage);
            }
        });
        callback.getLoadingView().setRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
    }

    public void loadFirstPage() {
        nextPage = callback.getStartPage();
        callback.getLoadingView().showLoading();
        loadPage(nextPage);
    }

    private void loadPage(int page) {
        loadingPage = page;
        callback.loadPage(page, callback.getPageSize(), this);
    }

    /**
     * @param itemCount the number of items the list holds now
     * @param hasMore   whether another page follows
     */
    public void onSuccess(int itemCount, boolean hasMore) {
        nextPage = loadingPage + 1;
        PullRefreshLayout refreshLayout = callback.getRefreshLayout();
        refreshLayout.finishLoadMore();
        refreshLayout.setLoadMoreEnabled(hasMore);
        if (itemCount == 0) {
            callback.getLoadingView().showEmpty();
        } else {
            callback.getLoadingView().hiddenLoading();
        }
    }

    /**
     * A failed first page shows the failure with its retry button; a failed later page is asked
     * for again on the next load-more.
     */
    public void onFail() {
        callback.getRefreshLayout().finishLoadMore();
        if (loadingPage == callback.getStartPage()) {
            callback.getLoadingView().showFaild(LoadStateView.DEFAULT_FAILD);
        }
    }
}
