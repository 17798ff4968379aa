/*
 * Shows a staggered list of news cards loaded from the URL in the "url" intent extra. All fetching
 * goes through loadNews. It sends url with a vi=page parameter, and on the response it sets the
 * title during a refresh, builds the adapter on the first response or clears it on a refresh, and
 * appends the parsed items. It then stores the response's nextPage as url for the next load-more.
 * Pull-to-refresh resets page and url to baseUrl, and scrolling to the bottom loads the stored
 * next page. When there is no network or no data, refreshContainer replaces the list, and tapping
 * it restarts loading with a spinner.
 */
package com.ralrazo.UI.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshPinterestView;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.google.gson.Gson;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_ListView;

import nordaria.helper.DialogHelper;
import nordaria.helper.NetworkChecker;
import nordaria.news.PinterestAdapter;
import nordaria.weather2.WeatherRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PinterestListActivity extends BaseActivity {
    /**
     * Intent extra name that carries the starting news URL.
     */
    public static String URL_EXTRA_KEY = "url";

    /**
     * The first URL, restored on every pull-to-refresh.
     */
    public String baseUrl = "";//原始Url
    /**
     * Next URL to request; replaced by the response's nextPage whenever the response has an items
     * array.
     */
    public String url = "";//新闻请求url
    public String navColor = "";
    public View refreshContainer;
    public View rotateView;
    public TextView hintTextView;
    public PLA_ListView listView;
    public PinterestAdapter adapter;
    public PullToRefreshPinterestView pullToRefreshView;
    public TextView titleView = null;
    /**
     * The adapter is created lazily by the first response, not in onCreate.
     */
    public boolean isFirstLoad = true;
    /**
     * True means the response replaces the list and updates the title; false means it is appended.
     * It starts true so the first load behaves as a refresh.
     */
    public boolean refreshing = true;
    private NewsEntity newsObj = new NewsEntity();
    List<NewsCardInfo> listNewsCardInfos = new ArrayList<NewsCardInfo>();
    /**
     * Sent as the vi query parameter; a pull-to-refresh sets it back to 0.
     */
    public int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(URL_EXTRA_KEY);
        // navColor is forwarded to every activity opened from a card.
        navColor = getIntent().getExtras().getString("navColor");
        baseUrl = url;
        setContentView(R.layout.pinterest_list);
        setupTitleBar(R.id.rl_title);
        pullToRefreshView = (PullToRefreshPinterestView) findViewById(R.id.pulltorefresh_pinterest);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshContainer = findViewById(R.id.refreshContianer);
        rotateView = findViewById(R.id.rototateView);
        hintTextView = (TextView) findViewById(R.id.hintTextView);
        // initView wires the listeners and also sends the first request.
        initView();
    }

    public final void initView() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container stops reacting to focus until showNetworkError makes it focusable
                // again.
                refreshContainer.setFocusable(false);
                startLoading();
            }
        });


            // With no network at start, the error container is shown, but loadNews below still
            // runs.
            if (!NetworkChecker.isNetworkAvailable(this)) {
                refreshContainer.setVisibility(View.VISIBLE);
                pullToRefreshView.setVisibility(View.GONE);
                showNetworkError();//提示网络错误
            }

        // Pull-up loading is off; load-more fires automatically on scrolling to the bottom.
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);// 设置允许滚动到底部时，自动加载更多
        listView = pullToRefreshView.getRefreshableView();
        listView.setCacheColorHint(1);


        // A card's act field is its jump URL; the click is reported before any navigation.
        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                NewsCardInfo cardInfo = (NewsCardInfo) adapter.getItem(position);
                String jumpUrl = cardInfo.act;
                cardInfo.reportClickLabel(view.getContext());
                String tagId = cardInfo.tagId;

                if (!TextUtils.isEmpty(jumpUrl)) {
                    Intent intent = JumpUrlControl.buildJumpIntent(view.getContext(), jumpUrl);
                    // If JumpUrlControl already handled the URL, no activity is started.
                    if (JumpUrlControl.isConsumedIntent(intent)) {
                        return;
                    }

                    // The started activity gets the card's tagId, navColor and a flag saying it
                    // came from this list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_from_pinterest_list_activity", true);
                    intent.putExtra("tagId", tagId);
                    intent.putExtra("navColor", navColor);
                    view.getContext().startActivity(intent);
                }
            }
        });

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PLA_ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PLA_ListView> refreshView) {
                // A refresh restarts from the first page: page 0, url back to baseUrl, and list
                // replacement.
                if (NetworkChecker.isNetworkAvailable(PinterestListActivity.this)) {//有网络状态

                    refreshing = true;
                    page = 0;
                    url = baseUrl;
                    loadNews();
                } else {
                    // Offline, the refresh indicator is ended at once so it does not keep
                    // spinning.
                    DialogHelper.show(PinterestListActivity.this, R.string.please_connect_network);
                    pullToRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshBase<PLA_ListView> refreshView) {
                if (NetworkChecker.isNetworkAvailable(PinterestListActivity.this)) {//有网络状态
                    // Load-more keeps the stored nextPage URL and appends the results.
                    refreshing = false;
                    loadNews();
                } else {
                    DialogHelper.show(PinterestListActivity.this, R.string.please_connect_network);
                    pullToRefreshView.onRefreshComplete();
                }
            }
        });
        // Load-more stays disabled until a response shows that a next page exists.
        pullToRefreshView.setHasMoreData(false);

        loadNews();
    }

    public final void loadNews() {
        // An empty url falls back to baseUrl.
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        Log.e("newsUrl", url);
        // Adds the vi parameter for this request only; url keeps its value without it.
        String pageUrl = url;
        appendPageParam();
        String requestUrl = url;
        url = pageUrl;
        WeatherRequestTask.create(this, requestUrl).
                startRequest(new WeatherRequestTask.ResponseCallback() {
                    @Override
                    public void onResult(boolean admin, JSONObject content) {
                        // A null response shows the error container and leaves the list untouched.
                        if (null == content) {
                            showNetworkError();//提示网络错误
                            return;
                        }

                        // The title is only set on a refresh; a missing "title" key throws and is
                        // ignored, keeping the old title.
                        if (refreshing) {
                            try {
                                String newsTitle = content.getString("title");
                                titleView.setText(newsTitle);
                            } catch (Exception e) {

                            }
                        }

                        List<NewsCardInfo> items = null;
                        // The first response creates and attaches the adapter; later refreshes
                        // only clear it.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            adapter = new PinterestAdapter(PinterestListActivity.this);
                            adapter.clear();
                            listView.setAdapter(adapter);
                        } else if (refreshing) {
                            adapter.clear();
                        }
                        // The whole response is parsed with Gson only when it has an "items"
                        // array, and url then becomes the next page. Without that array, items
                        // stays null and url keeps its value.
                        if (content.optJSONArray("items") != null) {//有数据加进去
                            Gson g = new Gson();
                            NewsEntity re = g.fromJson(content.toString(), NewsEntity.class);// 返回的数据
                            items = re.items;
                            url = re.nextPage;
                        }
                        adapter.addItems(items);//添加数据
                        // The list is shown and the error container hidden before the item counts
                        // are checked.
                        pullToRefreshView.setVisibility(View.VISIBLE);
                        refreshContainer.setVisibility(View.GONE);

                        try {
                            boolean isHaveNext = false;
                            // Counts as data if this response brought items or earlier pages did.
                            // An empty next URL then disables further loading.
                            if ((null != items && items.size() != 0) || adapter.getCount() != 0) {
                                if (TextUtils.isEmpty(url)) {
                                    isHaveNext = false;
                                    pullToRefreshView.setHasMoreData(false);
                                } else {
                                    isHaveNext = true;
                                    pullToRefreshView.setHasMoreData(true);
                                    // A next URL equal to baseUrl scrolls the list back to the
                                    // top.
                                    if (url.equals(baseUrl)) {
                                        PLA_ListView listView = pullToRefreshView.getRefreshableView();
                                        listView.setSelection(0);
                                    }
                                }
                                // Both the refresh and load-more indicators are ended, with
                                // load-more told whether a next page exists.
                                pullToRefreshView.onRefreshComplete();
                                pullToRefreshView.onLoadMoreComplete(isHaveNext);// 搞成加载更多
                            } else {
                                // No items from this or any earlier response shows the error
                                // container.
                                showNetworkError();//提示网络错误
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    public final void appendPageParam() {
        if (!TextUtils.isEmpty(url)) {
            if(url.indexOf("?") == -1) {
                url += "?vi=" + page;
            } else {
                url += "&vi=" + page;
            }
        }
    }

    public final void startLoading() {
        // An animation still set on rotateView means a load is already under way, so taps are
        // ignored until showNetworkError clears it.
        if (!(rotateView.getAnimation() != null)) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
            rotateView.setAnimation(anim);
            hintTextView.setText("加载中~~~");
            loadNews();
        }
    }

    /**
     * Stops the spinner, swaps the list for the error container, makes it tappable again and shows
     * the offline hint.
     */
    public final void showNetworkError() {
        if (rotateView != null) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pullToRefreshView.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintTextView.setText("无网络\n请连接网络重新刷新下试试");
    }
}
