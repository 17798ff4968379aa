/*
 * Reuses the news list's pull-refresh layout but loads no data itself: adapter, refresh listener
 * and loading are left to the caller, reached through getPullListView and getListView.
 * Construction installs a default footer and turns off the pull-up gesture in favour of scroll
 * loading. It then styles the header and footer through PullRefreshNewsListView.applyLoadingStyle
 * and registers loadControl.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import nordaria.helper.DisplayUtil;

public class PullRefreshSceneListView extends LinearLayout {

    public View contentView;
    public PullRefreshLibListView pullListView;
    public ListAdapter adapter;
    public ListView listView;

    public PullRefreshSceneListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public final void initView(Context context) {
        contentView = View.inflate(context , R.layout.pull_refresh_news_list_view, this);
        pullListView = (PullRefreshLibListView) contentView.findViewById(R.id.pullRefreshListView);
        pullListView.setLoadControlInterface(loadControl);

        initFooter(context);
    }

    public final void initFooter(Context context) {
        // Set before styling, so the instanceof check in applyLoadingStyle matches and the footer
        // bar is recoloured.
        final DefaultFooterLoadingLayout footerView = new DefaultFooterLoadingLayout(context);
        pullListView.setFooterLayout(footerView);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        initListView();
        pullListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
        pullListView.setFriendlyTime(true);
        pullListView.setIconVisibility(false);

        PullRefreshNewsListView.applyLoadingStyle(pullListView.getHeaderLoadingLayout(), pullListView.getFooterLoadingLayout());
    }

    public final void initListView() {
        listView = (ListView) pullListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Adds nothing to the default dispatch.
        return super.dispatchTouchEvent(event);
    }

    public PullRefreshLibListView getPullListView() {
        return pullListView;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * a() reads the adapter from listView on every call, so an adapter attached later through
     * getListView is picked up. It returns true within five rows of the end: with 30 items, once
     * the last visible position passes 25.
     */
    public PullRefreshLibListView.c loadControl = new PullRefreshLibListView.c() {

        @Override
        public boolean a() {
            adapter = listView.getAdapter();
            if (adapter == null) {
                return false;
            }
            int count = adapter.getCount();
            // 当listview中没有数据时(这时候可能是正在下拉刷新)，根据下拉刷新的头部距离顶部的距离
            if (count == 0) {
                // On an empty list, loading is allowed only while the header's top is under 30 dp
                // in pixels.
                return pullListView.getHeaderLoadingLayout().getTop() < DisplayUtil.dipToPixelsWithContext(getContext(), 30.0F);
            } else {
                return listView.getLastVisiblePosition() > count - 5;
            }
        }
    };

}
