/*
 * Hosts a pull-to-refresh news list and connects it to a NewsListAdapter that wraps a list this
 * view creates. A pull-down or a pull-up waits 100 ms, checks the network, then asks the
 * CardCallBack to refresh or load more, or shows an offline state. When the adapter reports a
 * result, dataLoadListener closes the header or the footer, chosen by the dataLoaded flag: false
 * after a pull-down, true after a pull-up. startLoadMore sets loadingMore, and stopLoadMore or
 * finishLoading clears it. callBack must be set through setCallBack before any refresh runs, since
 * the delayed tasks call it without a null check.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.FooterLoadingLayoutForInnerRecycleView;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.PullRefreshBase;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import nordaria.listener.CardCallBack;
import nordaria.listener.CardScrollListener;
import nordaria.listener.ItemAnalyticsObserver;
import nordaria.listener.ItemExposureListener;
import nordaria.listener.OnItemClickListener;
import nordaria.helper.DialogHelper;
import nordaria.news.NewsListAdapter2;
import nordaria.weather2.HttpToolKit;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshWeatherNewsListView extends LinearLayout implements PullRefreshBase.OnRefreshListener<ListView>, ItemExposureListener, OnItemClickListener {
    public Context context;
    public ListView listView;
    public NewsListAdapter adapter;
    public List<NewsCardInfo> newsList;
    public int position;
    public CardCallBack callBack;
    public CardScrollListener touchObserver;
    public ItemAnalyticsObserver analyticsObserver;
    public View rootView;
    public boolean dataLoaded = false;
    public boolean loadingMore = false;
    public PullRefreshLibListView pullListView;

    /**
     * interceptLoad returns false for every call, so this view never asks the list to hold back a
     * load.
     */
    public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
        @Override
        public boolean interceptLoad() {
            return false;
        }
    };

    /**
     * Field initializers such as loadControl and dataLoadListener run right after super(), so they
     * are already set when inflateLayout wires them in.
     */
    public PullRefreshWeatherNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * 填充布局
     */
    public final void inflateLayout(Context context) {
        this.context = context;
        // With this view passed as root, the inflated children attach to this LinearLayout and the
        // call returns this view as rootView.
        rootView = LinearLayout.inflate(context, R.layout.pull_refresh_news_list_view, this);
        pullListView = (PullRefreshLibListView) rootView.findViewById(R.id.pullRefreshListView);
        pullListView.setLoadControlInterface(loadControl);
        initPullView(context);
    }

    /**
     * 设置上下拉刷新控件参数
     */
    public final void initPullView(Context context) {
        // Pull-up and scroll loading are turned off, so within this class onPullUpToLoadMore is
        // reached through startLoadMore.
        FooterLoadingLayoutForInnerRecycleView footerInnerRecycleView = new FooterLoadingLayoutForInnerRecycleView(context);
        pullListView.setFooterLayout(footerInnerRecycleView);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        // The adapter gets this same list object, so newsList and the adapter refer to one list.
        newsList = new ArrayList<>();
        adapter = new NewsListAdapter(this.context, newsList, false);
        adapter.setListener(dataLoadListener);
        adapter.setItemClickListener(this);
        adapter.setWhiteMode(true);
        initListView();
        pullListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
        pullListView.setAdapter(adapter);
        pullListView.setFriendlyTime(true);
        pullListView.setIconVisibility(false);
        pullListView.setOnRefreshListener(this);
        // This runs after setHeaderLayout, so getHeaderLoadingLayout returns the rotating header
        // whose arrow gets the sun icon.
        setRefreshIcon(pullListView.getHeaderLoadingLayout(), getFooterLoadingLayout());
    }


    @Override
    public OnItemClickListener getOnItemClickListener() {
        return PullRefreshWeatherNewsListView.this;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return pullListView.getFooterLoadingLayout();
    }

    /**
     * The string and boolean passed in are not read. dataLoaded decides which indicator closes:
     * true (set by a pull-up) closes the footer, false (set by a pull-down) closes the header.
     * After that the adapter is told loading finished.
     */
    public NewsListAdapter2.ResultListener dataLoadListener = new NewsListAdapter2.ResultListener() {
        @Override
        public void onResult(String s, boolean b) {
            if (dataLoaded) {
                pullListView.onPullUpRefreshComplete();
            } else {
                pullListView.onPullDownRefreshComplete();
            }
            adapter.onLoadFinished();
        }
    };

    /**
     * Looks up the arrow image in the header and, when found, sets the sun drawable on it; a
     * header without that id is left as it is.
     */
    public static void setRefreshIcon(View headerLoadingLayout, View footerLoadingLayout) {
        ImageView imageView = (ImageView) headerLoadingLayout.findViewById(R.id.pull_refresh_header_arrow);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.refresh_sun_new);
        }
    }

    /**
     * 初始化ListView的属性
     */
    public final void initListView() {
        // A transparent divider of height 0 removes the gaps between rows.
        listView = pullListView.getRefreshableView();
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.transparent));
        listView.setDivider(drawable);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
    }


    /**
     * getOnItemClickListener returns this view, so adapter clicks come back here;
     * analyticsObserver is null until setOnItemAnalyticsObserver is called.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (adapter != null) {
            adapter.onItemClicked(view, position, 0, analyticsObserver);
        }
    }

    public void setOnGetViewObserver(NewsListAdapter.PositionListener onGetViewObserver) {
        adapter.setPositionListener(onGetViewObserver);
    }

    @Override
    public void onPullDownToRefresh(final PullRefreshBase<ListView> refreshView) {
        // The network check runs 100 ms later on a Handler bound to the calling thread's Looper.
        // When online, the page behind callBack refreshes. When offline, the header closes at once
        // and the adapter shows its error state instead of loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HttpToolKit.isNetworkAvailable(context)) {
                    // Marks the next adapter result as a pull-down result, so dataLoadListener
                    // closes the header.
                    dataLoaded = false;
                    adapter.showLoading();
                    callBack.onRefresh();
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.setNetError(true);
                    adapter.showLoadError();
                }
            }
        }, 100);
    }

    @Override
    public void onPullUpToLoadMore(final PullRefreshBase<ListView> refreshView) {
        // When online, this resets position and the no-more-data flag. callBack.onLoadMore is
        // skipped while startLoadMore has set loadingMore. Otherwise callBack must already be set
        // through setCallBack. When offline, a toast is shown and the footer is closed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (HttpToolKit.isNetworkAvailable(context)) {
                    // Marks the next adapter result as a pull-up result, so dataLoadListener
                    // closes the footer rather than the header.
                    dataLoaded = true;
                    position = 0;
                    pullListView.setNoMoreData(false);
                    if (!loadingMore) {
                        callBack.onLoadMore(true);
                    }
                } else {
                    DialogHelper.showToast(context, R.string.please_connect_network);
                    pullListView.onPullUpRefreshComplete();
                }
            }
        }, 100);

    }

    /**
     * The observer sees every touch event before normal dispatch, and it cannot consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchObserver != null) {
            touchObserver.onTouchEventObserved(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCallBack(CardCallBack cb) {
        this.callBack = cb;
    }

    public void setTouchEventObserver(CardScrollListener touchObserver) {
        this.touchObserver = touchObserver;
    }

    /**
     * 外部调用设置统计监听器
     */
    public void setOnItemAnalyticsObserver(ItemAnalyticsObserver analyticsObserver) {
        this.analyticsObserver = analyticsObserver;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullListView.setPullRefreshEnabled(enable);
    }

    /**
     * 在列表中增加一个子View
     */
    public void addExtraView(View view) {
        if (view != null) {
            addCustomView(view);
        }
    }

    /**
     * Rows inside an AbsListView need AbsListView.LayoutParams: full width, and height set by the
     * content. The view goes in as a list header, above the news rows.
     */
    public final View addCustomView(View v) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        pullListView.addHeaderView(v);
        return v;
    }

    /**
     * 上拉刷新
     */
    public void startLoadMore() {
        // The flag is set before the call, so the delayed run already sees it when it checks
        // loadingMore.
        loadingMore = true;
        onPullUpToLoadMore(pullListView);
    }

    /**
     * Acts only while loadingMore is set, so a second call does nothing.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            pullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Either branch closes the footer; the first also clears loadingMore through stopLoadMore.
     */
    public void finishLoading() {
        if (loadingMore) {
            stopLoadMore();
        } else {
            pullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Starts a pull-down refresh from code, as if the user had pulled: the header spins and
     * onPullDownToRefresh runs.
     */
    public void startRefresh() {
        pullListView.doPullRefreshing(true, 0);
    }

    /**
     * Closes the header once a refresh has ended, with data or without.
     */
    public void onRefreshComplete() {
        pullListView.onPullDownRefreshComplete();
    }

    /**
     * Jumps to index 0 without animation; that index is the first header view when addExtraView
     * has added one.
     */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns null only if pullListView is unset, which cannot happen after the constructor has
     * run.
     */
    public AbsListView.OnScrollListener getOnScrollListener() {
        return pullListView != null ? pullListView.getScrollListener() : null;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (pullListView != null) {
            pullListView.setOnScrollListener(listener);
        }
    }

    public void setOnScrollChangeListener(PullRefreshLibListView.OnScrollChangedListener listener) {
        if (pullListView != null) {
            pullListView.setOnScrollChangedListener(listener);
        }
    }

    /**
     * Forwards the flag to the adapter, which decides whether card exposures are reported.
     */
    public void setReportCardExposure(boolean report) {
        adapter.setReportEnabled(report);
    }

    public PullRefreshLibListView getPullListView() {
        return pullListView;
    }
}
