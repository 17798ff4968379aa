/*
 * Shows the user's purchase history as a paged list. A PageLoader calls loadPage with a page
 * index. loadPage requests one page of orders in the CLIENT_PAID or SUCCESS states, appends the
 * returned items to the adapter and reports back to the loader through onSuccess or onFail. The
 * activity also supplies the loader with its refresh layout and load-state view. OrderListAdapter
 * binds each order's title, time, price and state, caching formatted prices by value.
 */
package com.ralrazo.UI.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.pulltorefresh.PullRefreshLayout;
import com.ralrazo.request.OrderListRequest.OrderListRequest;
import com.ralrazo.request.OrderListRequest.OrderListRequestParams;
import com.ralrazo.request.OrderListRequest.OrderListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.loading.LoadingView;
import nordaria.calendar.CommonUtils;
import nordaria.paging.PageLoader;

import java.text.DecimalFormat;
import java.util.Date;

public class RechargeOrderListActivity extends UIBaseAty implements PageLoader.PageCallback, View.OnClickListener {

    private RecyclerView recyclerView;
    private LoadStateView loadStateView;
    PullRefreshLayout refreshLayout;

    OrderListAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);

        initTitle();

        initList();
    }

    private void initList() {
        loadStateView = (LoadStateView) findViewById(R.id.load_state);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so pages arrive only through the loader, starting with the first
        // page requested below.
        refreshLayout.setPullEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new OrderListAdapter();
        recyclerView.setAdapter(adapter);

        // Constructing the loader with this activity makes it the page callback; loadFirstPage
        // leads to loadPage with the index from getStartPage.
        PageLoader loader = new PageLoader(this);
        loader.loadFirstPage();
    }

    private void initTitle() {
        disableViewEffect(R.id.layoutTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("购买记录");
    }

    @Override
    public PullRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadStateView;
    }

    @Override
    public void loadPage(int pageIndex, int requestCount, final PageLoader loader) {

        final OrderListRequest request = new OrderListRequest();
        OrderListRequestParams param = new OrderListRequestParams();
        // The page size of 20 here must match getPageSize and the hasNext threshold below; the
        // state filter asks only for orders in the two listed states.
        param.setAppId("YOUR_APP_ID");
        param.setPage(pageIndex);
        param.setState("CLIENT_PAID,SUCCESS");
        param.setPageSize(20);
        request.requestBackground(param, new OrderListRequest.OrderListOnResponseListener() {
            @Override
            public void onRequestFail(OrderListResult result) {
                loader.onFail();
            }

            @Override
            public void onRequestSuccess(OrderListResult result) {
                // A null, itemless or empty response adds nothing and reports that no further page
                // exists.
                boolean hasNext = false;
                if (result != null && result.response != null && result.response.items != null
                        && !result.response.items.isEmpty()) {
                    // A full page suggests more may follow: 20 items gives true and 13 gives
                    // false, so the loader stops after a short page. An exactly full last page
                    // costs one more request, which comes back empty.
                    hasNext = result.response.items.size() >= 20;

                    getAdapter().addData(result.response.items);
                }

                // The loader receives the adapter's total item count after appending, not the size
                // of this page.
                loader.onSuccess(getAdapter().getItemCount(), hasNext);
            }
        });
    }

    @Override
    public int getStartPage() {
        // Pages are numbered from 1.
        return 1;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    private OrderListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Binds order items to the list item layout; it starts with no data, and the activity appends
     * items page by page.
     */
    public static class OrderListAdapter extends BaseQuickAdapter<OrderListResult.Response.Items, BaseViewHolder> {

        /**
         * The highlight color is used for CLIENT_PAID, NOT_PAY, REFUND_READY and PAY_ERROR; the
         * other known states use the normal color.
         */
        private int highlightColor = Color.parseColor("#FF4549");// 高亮色
        private int normalColor = Color.parseColor("#333333");
        /**
         * Maps a raw integer price to its formatted string, so each distinct amount is formatted
         * once per adapter.
         */
        private SparseArray<String> priceCache = new SparseArray<>();

        OrderListAdapter() {
            super(R.layout.layout_setting_order_list_item, null);
        }

        @Override
        public void convert(BaseViewHolder helper, OrderListResult.Response.Items item) {

            helper.setText(R.id.tvTitle, item.subject);

            // createTime is treated as epoch milliseconds.
            helper.setText(R.id.tvTime, CommonUtils.formatDateTime(new Date(item.createTime)));
            helper.setText(R.id.tvMoney, "￥" + formatPrice(item.price));

            TextView tvState = helper.getView(R.id.tvState);
            setStateText(tvState, item.state);
        }

        private void setStateText(TextView tvState, String state){
            int stateColor = normalColor;
            String stateText = null;

            if (TextUtils.isEmpty(state))
                tvState.setText("");
            else {
                // Upper-casing makes the match case-insensitive, so success and SUCCESS both show
                // the success text.
                String tempState = state.toUpperCase();

                if (TextUtils.equals(tempState, "SUCCESS")) {
                    stateText = "交易成功";
                } else if (TextUtils.equals(tempState, "CLIENT_PAID")) {
                    stateText = "已付款";
                    stateColor = highlightColor;
                } else if (TextUtils.equals(tempState, "NOT_PAY")) {
                    stateText = "待付款";
                    stateColor = highlightColor;
                } else if (TextUtils.equals(tempState, "REFUND_READY")) {
                    stateText = "退款中";
                    stateColor = highlightColor;
                } else if (TextUtils.equals(tempState, "REFUND")) {
                    stateText = "已退款";
                } else if (TextUtils.equals(tempState, "PAY_ERROR")) {
                    stateText = "支付错误";
                    stateColor = highlightColor;
                } else if (TextUtils.equals(tempState, "CLOSED")) {
                    stateText = "交易关闭";
                }

                // An unrecognised state leaves stateText null, which the TextView shows as empty,
                // in the normal color.
                tvState.setTextColor(stateColor);
                tvState.setText(stateText);
            }
        }

        private String formatPrice(int price) {

            String priceString = priceCache.get(price, null);
            if (priceString != null)
                return priceString;

            // The integer price is divided by 100 and shown with exactly two decimals: 1990
            // becomes 19.90 and 5 becomes 0.05.
            priceString = new DecimalFormat("0.00").format(price / 100.0);
            priceCache.put(price, priceString);
            return priceString;
        }
    }
}
