/*
 * Hosts a pull-to-refresh list of news cards that requests pages from nextUrl and hands each JSON
 * response to the adapter for binding. A pull-down and a scroll to the bottom each run after a 100
 * ms delay and a network check. A pull-down sets refreshing, resets pageOffset and asks the
 * CardCallBack to refresh. A pull-up calls loadNews directly. Results return through
 * requestCallback on success, or through handler messages (what 1 on failure, 3 for the isSyncAd
 * case). The shared refreshing and loading flags decide whether the header or the footer indicator
 * is closed. callBack must be set before loadNews runs, because loadNews calls it without a null
 * check.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.analytics.Analytics;
import com.pullrefresh.lib.PullRefreshBase.LoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.PullRefreshBase;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import nordaria.helper.DialogHelper;
import nordaria.helper.DisplayUtil;
import nordaria.listener.CardCallBack;
import nordaria.listener.CardScrollListener;
import nordaria.listener.ItemAnalyticsObserver;
import nordaria.news.NewsListAdapter2;
import nordaria.util.UrlBuilder;
import nordaria.util.UrlParamUtils;
import nordaria.weather2.HttpToolKit;
import nordaria.weather2.WeatherRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PullRefreshNewsListView extends LinearLayout implements PullRefreshBase.OnRefreshListener<ListView> {

    /**
     * Built over the same newsList instance, so clearing newsList in the handler empties what the
     * adapter shows once it is notified.
     */
    public NewsListAdapter adapter; // 请求数据，绑定数据
    public List<NewsCardInfo> newsList; // 请求得到的多条数据新闻列表数据
    public View contentView;
    public PullRefreshLibListView refreshListView;
    public ListView listView;

    public Context context; // 上下文
    /**
     * Gets version, ad and style parameters appended before each request, then is replaced by the
     * url the adapter reports back. An empty value makes the footer report no more data.
     */
    public String nextUrl; // 请求新闻数据的接口链接
    /**
     * True after a pull-down and false after a pull-up; every completion path reads it to choose
     * between closing the header and closing the footer.
     */
    public boolean refreshing = false; // 下拉刷新状态标识，默认下拉加载，赋值刷新
    public boolean loading = false; // 加载状态标识
    /**
     * Passed to UrlBuilder.appendVersionParam on each load, reset to 0 by a pull-down and advanced
     * by one after each successful result.
     */
    public int pageOffset = 0; // 分页标识
    /**
     * One-based: the value of pi selects labels[pageIndex - 1], so pi=3 reports labels[2].
     */
    public int pageIndex; // 当前页签序号，取自链接中的pi参数

    public CardCallBack callBack;
    public CardScrollListener touchObserver; // 触控事件监听
    public ItemAnalyticsObserver analyticsListener; // 单个Item的点击事件
    public String[] labels; // 新闻标签，事件统计时使用

    public PullRefreshNewsListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateView(context);
    }

    /********************************************************************************************
     * 新闻列表控件加载与初始化
     *******************************************************************************************/

    public final void inflateView(Context context) {
        this.context = context;

        // Because a non-null root is passed, the layout is attached to this view and inflate
        // returns this view itself.
        contentView = View.inflate(context , R.layout.pull_refresh_news_list_view, this);
        refreshListView = (PullRefreshLibListView) contentView.findViewById(R.id.pullRefreshListView);
        // Registers loadControl; its a() below returns true near the list end, or while the header
        // sits near the top of an empty list.
        refreshListView.setLoadControlInterface(loadControl);

        initPullList(context);
    }

    public final void initPullList(Context context) {
        // The pull-up gesture is off, so onPullUpToLoadMore is reached only through the
        // scroll-to-bottom setting on the next line.
        refreshListView.setPullLoadEnabled(false); // 禁止上拉加载更多
        refreshListView.setScrollLoadEnabled(true); // 是否支持“滚动到底自动加载”
        newsList = new ArrayList<NewsCardInfo>();
        adapter = new NewsListAdapter(this.context, newsList);
        // Lets the adapter report each bind result back to this view through requestCallback.
        adapter.setListener(requestCallback);
        // Must run before the adapter is attached, because it caches listView, which the click
        // listener and loadControl read.
        initListView();
        refreshListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
        refreshListView.setAdapter(adapter);
        refreshListView.setFriendlyTime(true);
        refreshListView.setIconVisibility(false);
        refreshListView.setOnRefreshListener(this);

        // Loaded here because requestCallback indexes it when it submits the analytics event.
        labels = getResources().getStringArray(R.array.weather_news_lable_array);
        // Runs last because the header only exists after setHeaderLayout.
        applyLoadingStyle(refreshListView.getHeaderLoadingLayout(), getFooterLoadingLayout());
    }

    public final void initListView() {
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // ListView positions count header rows, so the header count is passed along
                    // with the raw position.
                    int headerViewsCount = listView.getHeaderViewsCount();
                    adapter.onItemClicked(view, position, headerViewsCount, analyticsListener);
                }
            }
        });
    }

    /**
     * Static so PullRefreshSceneListView can reuse it. It swaps the header arrow image when
     * present, but recolours the footer progress bar only when the footer is a
     * DefaultFooterLoadingLayout; other footer types are left unchanged.
     */
    public static void applyLoadingStyle(View headerLayout, View footerLayout) {
        ImageView refreshView = (ImageView) headerLayout.findViewById(R.id.pull_refresh_header_arrow);
        if (refreshView != null) {
            refreshView.setImageResource(R.drawable.refresh_sun_new);
        }

        if (footerLayout instanceof DefaultFooterLoadingLayout) {
            ((DefaultFooterLoadingLayout) footerLayout).getProgressBar().
                    setBarColor(footerLayout.getContext().getResources().
                            getColor(R.color.weather_footer_progress));
        }
    }

    /********************************************************************************************
     * 上拉加载
     *******************************************************************************************/
    @Override
    public void onPullUpToLoadMore(PullRefreshBase<ListView> pullRefreshBase) {
        // new Handler() binds to the calling thread's looper, so the check and the load run on
        // that thread 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检测网络是否连接
                if (HttpToolKit.isNetworkAvailable(getAppContext(PullRefreshNewsListView.this))) {
                    // Clearing refreshing makes the result close the footer rather than the
                    // header.
                    setRefreshing(false); // 加载下一页，非刷新状态
                    refreshData();
                } else {
                    // Offline: no request is made; the footer closes and shows its network-error
                    // state.
                    refreshListView.onPullUpRefreshComplete();
                    refreshListView.setNetError(true);
                }
            }
        }, 100);
    }

    /********************************************************************************************
     * 下拉刷新
     *******************************************************************************************/
    @Override
    public void onPullDownToRefresh(PullRefreshBase<ListView> pullRefreshBase) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检测网络是否连接
                if (HttpToolKit.isNetworkAvailable(getAppContext(PullRefreshNewsListView.this))) {
                    setRefreshing(true); // 下拉刷新赋值类型为true
                    // Offset 0 means the next load asks for the first page again.
                    setPageOffset(0);
                    refreshListView.g0(true);
                    // If a load is already in flight, onRefresh is skipped. That load's result
                    // then closes the header, since refreshing was just set to true.
                    if (!isLoading()) {
                        getCallBack(PullRefreshNewsListView.this).onRefresh();
                    }
                } else {
                    // Offline: a toast is shown and the header is closed without a request.
                    DialogHelper.showToast(getAppContext(PullRefreshNewsListView.this), R.string.please_connect_network);
                    refreshListView.onPullDownRefreshComplete();
                }
            }
        }, 100);
    }

    //上下文
    public static Context getAppContext(PullRefreshNewsListView viewData) {
        return viewData.context;
    }

    // 新闻列表
    public static List getNewsList(PullRefreshNewsListView viewData) {
        return viewData.newsList;
    }

    // 适配器
    public static NewsListAdapter getAdapter(PullRefreshNewsListView viewData) {
        return viewData.adapter;
    }

    // 下拉刷新
    public static PullRefreshLibListView getRefreshListView(PullRefreshNewsListView viewData) {
        return viewData.refreshListView;
    }

    // 列表视图
    public static ListView getInnerListView(PullRefreshNewsListView viewData) {
        return viewData.listView;
    }

    // 回调类
    public static CardCallBack getCallBack(PullRefreshNewsListView viewData) {
        return viewData.callBack;
    }

    /**
     * 获取Item统计的监听接口
     */
    public static ItemAnalyticsObserver getAnalyticsListener(PullRefreshNewsListView viewData) {
        return viewData.analyticsListener;
    }

    // 顺序标签类型
    public static String[] getLabels(PullRefreshNewsListView viewData) {
        return viewData.labels;
    }

    /********************************************************************************************
     * 新闻数据请求与数据赋值
     *******************************************************************************************/

    public void refreshData() {
        loadNews(); // 请求新闻数据
    }

    public void setCallBack(CardCallBack callBack) {
        this.callBack = callBack;
    }

    // 加载新闻数据
    public final void loadNews() {
        // Each step reassigns nextUrl, so the parameters are added to whatever url the adapter
        // last returned.
        nextUrl = UrlBuilder.appendVersionParam(nextUrl, pageOffset);
        nextUrl = UrlBuilder.appendAsyncAd(nextUrl, false);
        nextUrl = UrlBuilder.appendLiteParam(getContext(), nextUrl);
        nextUrl = UrlBuilder.appendSupportStyleTwo(nextUrl);
        nextUrl = UrlBuilder.appendSupportVideo(nextUrl);

        // onLoadStart(true) signals a load into an empty list; any later page passes false.
        if (newsList.size() == 0 ) {
            callBack.onLoadStart(true);
        } else {
            callBack.onLoadStart(false);
        }

        WeatherRequestTask.create(context, nextUrl).startRequest(new WeatherRequestTask.ResponseCallback() {
            @Override
            public void onResult(boolean result, JSONObject content) {
                // bindData runs only when the request succeeded. If the request failed or bindData
                // returns false, message 1 carries the response to the handler; otherwise nothing
                // more happens here.
                if (result && getAdapter(PullRefreshNewsListView.this).bindData(content, isRefreshing())) {

                } else {
                    handler.sendMessage(handler.obtainMessage(1, content));
                }
            }
        });
    }

    // 网络请求与数据绑定回调
    public NewsListAdapter2.ResultListener requestCallback = new NewsListAdapter2.ResultListener() {
        @Override
        public void onResult(final String url, final boolean isSyncAd) {
            // The steps run in order inside one try. A non-numeric pi makes Integer.valueOf throw,
            // so the catch skips the nextUrl update and every indicator call after it.
            try {
                loading = false;
                refreshListView.g0(true);
                if (!TextUtils.isEmpty(nextUrl)) {
                    String version = UrlParamUtils.getUrlParamValue(nextUrl, "pi");
                    if (!TextUtils.isEmpty(version)) {
                        pageIndex = Integer.valueOf(version);
                        Analytics.submitEvent(getAppContext(PullRefreshNewsListView.this), 140304, labels[pageIndex - 1]);
                    }
                }
                // The new url becomes the next page's address, and the post-increment moves
                // pageOffset forward for the next request.
                nextUrl = url;
                nextPageOffset();

                // A normal result closes the matching indicator and reports more data only if a
                // next url exists. The isSyncAd case defers to message 3, which closes the
                // indicator and always reports no more data.
                if (!isSyncAd) {
                    if (isRefreshing()) {
                        refreshListView.onPullDownRefreshComplete();
                    } else {
                        refreshListView.onPullUpRefreshComplete();
                    }
                    refreshListView.setHasMoreData(!TextUtils.isEmpty(nextUrl));
                } else {
                    handler.sendMessage(handler.obtainMessage(3, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created on the thread that builds this view, so messages sent from request callbacks are
     * handled there. super.dispatchMessage runs first, then the switch on what.
     */
    public Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                // Failure: the network-error footer is shown only for a pull-up; a failed
                // pull-down just closes the header.
                case 1:
                    loading = false;

                    if (isRefreshing()) {
                        refreshListView.onPullDownRefreshComplete();
                    } else {
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.setNetError(true);
                    }

                    break;
                // Carries a url string in obj. An empty list with no url adopts it; a refresh
                // always adopts it and empties the current list.
                case 2:
                    loading = false;
                    if (TextUtils.isEmpty(nextUrl) && (getNewsList(PullRefreshNewsListView.this) == null || getNewsList(PullRefreshNewsListView.this).size() == 0)) {
                        nextUrl = (String) msg.obj;
                    }

                    if (isRefreshing()) {
                        nextUrl = (String) msg.obj;
                        if (getNewsList(PullRefreshNewsListView.this) != null && getNewsList(PullRefreshNewsListView.this).size() > 0) {
                            getNewsList(PullRefreshNewsListView.this).clear();
                            getAdapter(PullRefreshNewsListView.this).notifyDataSetChanged();
                        }

                        refreshListView.onPullDownRefreshComplete();
                    } else {
                        refreshListView.onPullUpRefreshComplete();
                    }

                    // Only sets more-data to true; an empty nextUrl leaves the previous setting as
                    // it was.
                    if (!TextUtils.isEmpty(nextUrl)) {
                        refreshListView.setHasMoreData(true);
                    }
                    break;
                case 3:
                    loading = false;
                    if (isRefreshing()) {
                        refreshListView.onPullDownRefreshComplete();
                    } else {
                        refreshListView.onPullUpRefreshComplete();
                    }
                    refreshListView.setHasMoreData(false);
                    break;
                default: break;
            }
        }
    };

    // 获取当前上拉加载分页标识
    public int nextPageOffset() {
        // Post-increment returns the old value: with pageOffset 0 it returns 0 and leaves 1.
        return pageOffset++;
    }

    // 判断当前新闻列表是否处于下拉刷新状态
    public boolean isRefreshing() {
        return refreshing;
    }

    // 设置当前新闻列表处于下拉刷新状态
    public boolean setRefreshing(boolean b) {
        // Like the other setters here, returns the value just assigned.
        return refreshing = b;
    }

    // 获取当前新闻列表是否处于加载状态
    public boolean isLoading() {
        return loading;
    }

    // 设置当前新闻列表加载状态
    public boolean setLoading(boolean state) {
        return loading = state;
    }

    // 获取当前顺序标记
    public int getPageIndex() {
        return pageIndex;
    }

    // 设置当前顺序标记
    public int setPageIndex(int index) {
        return pageIndex = index;
    }

    // 设置加载分页标签
    public int setPageOffset(int index) {
        return pageOffset = index;
    }

    /********************************************************************************************
     * 自定义监听
     *******************************************************************************************/
    /**
     * 加载监听的接口
     */
    public PullRefreshLibListView.c loadControl = new PullRefreshLibListView.c() {
        @Override
        public boolean a() {
            if (getAdapter(PullRefreshNewsListView.this) == null) {
                return false;
            }
            int count = getAdapter(PullRefreshNewsListView.this).getCount();
            // 当listview中没有数据时(这时候可能是正在下拉刷新)，根据下拉刷新的头部距离顶部的距离
            if (count == 0) {
                return getRefreshListView(PullRefreshNewsListView.this).getHeaderLoadingLayout().getTop() < DisplayUtil.dipToPixelsWithContext(getContext(), 30.0F);
            } else {
                return getInnerListView(PullRefreshNewsListView.this).getLastVisiblePosition() > count - 10;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The observer sees every event before normal dispatch and cannot consume it.
        if (touchObserver != null) {
            touchObserver.onTouchEventObserved(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /********************************************************************************************
     * 公用方法
     *******************************************************************************************/
    // 获取列表底部
    public LoadingLayout getFooterLoadingLayout() {
        return refreshListView.getFooterLoadingLayout();
    }

    // 获取列表层
    public ListView getListView() {
        return listView;
    }

    // 设置列表项视图监听
    public void setOnGetViewObserver(NewsListAdapter.PositionListener listener) {
        // adapter is created in the constructor, so it is already set when this is called.
        adapter.setPositionListener(listener);
    }

    // 设置列表项统计监听
    public void setOnItemAnalyticsObserver(ItemAnalyticsObserver observer) {
        this.analyticsListener = observer;
    }

    // 列表监听属性
    public void setOnScrollChangeListener(PullRefreshLibListView.OnScrollChangedListener listener) {
        // Guarded, although refreshListView is assigned during construction.
        if (refreshListView != null) {
            refreshListView.setOnScrollChangedListener(listener);
        }
    }

    // 对外滚动监听属性
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (refreshListView != null) {
            refreshListView.setOnScrollListener(listener);
        }
    }

    // 下拉刷新使能
    public void setPullRefreshEnable(boolean enable) {
        refreshListView.setPullRefreshEnabled(enable);
    }

    // 设置是否上报卡片曝光
    public void setReportCardExposure(boolean flag) {
        // Forwards the flag to the adapter, which decides what exposure reporting it gates.
        adapter.setReportEnabled(flag);
    }

    // 对外提供用户在列表上的触控事件
    public void setTouchEventObserver(CardScrollListener listener) {
        touchObserver = listener;
    }
}
