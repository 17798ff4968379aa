package com.ralrazo.UI.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.pulltorefresh.PullRefreshLayout;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.UserMsgListRequest.UserMsgListRequest;
import com.ralrazo.request.UserMsgListRequest.UserMsgListRequestParams;
import com.ralrazo.request.UserMsgListRequest.UserMsgListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.loading.LoadingView;
import nordaria.util.DateUtil;
import nordaria.blur.ImageLoader;
import nordaria.calendar.LunarCalendar;
import nordaria.photo2.PhotoIntents;
import nordaria.paging.PageLoader;

import java.util.ArrayList;
import java.util.Date;

/**
 * Message list loaded in pages by PageLoader, with this activity as the callback. Pages start at
 * 1 and hold 30 items each.
 */
public class PhotoMsgListActivity extends UIBaseAty implements PageLoader.PageCallback, View.OnClickListener {

    public LoadStateView loadStateView;
    public PullRefreshLayout refreshLayout;
    public MsgListAdapter msgAdapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        initTitle();
        initViews();
    }

    public final void initViews() {
        loadStateView = (LoadStateView) findViewById(R.id.load_state);
        loadStateView.setEmptyText("暂无消息").setEmptyDrawable(R.drawable.icon_photo_msg_list_empty);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setPullEnabled(false);
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        msgAdapter = new MsgListAdapter();
        recyclerView.setAdapter(msgAdapter);
        // Loading starts only after the adapter is attached, so the first page has somewhere to
        // land.
        new PageLoader(this).loadFirstPage();
    }

    public final void initTitle() {
        disableViewEffect(R.id.layoutTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("消息");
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
    public void onClick(View view) {
        finish();
    }

    @Override
    public int getPageSize() {
        return 30;
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final PageLoader loader) {
        UserMsgListRequest request = new UserMsgListRequest();
        UserMsgListRequestParams params = new UserMsgListRequestParams();
        params.setPage(pageIndex + "");
        params.setPageSize(pageSize + "");
        request.requestBackground(params, new UserMsgListRequest.UserMsgListOnResponseListener() {
            @Override
            public void onRequestFail(UserMsgListResult result) {
                loader.onFail();
            }

            @Override
            public void onRequestSuccess(UserMsgListResult result) {
                // If the result or response is missing, hasNext stays false and paging stops.
                boolean hasNext = false;
                if (result != null && result.response != null) {
                    hasNext = result.response.hasNext;
                    ArrayList<UserMsgListResult.Response.Items> items = result.response.items;
                    if (items != null && !items.isEmpty()) {
                        msgAdapter.addData(result.response.items);
                    }
                }
                // The loader receives the total number of items loaded so far, not the size of
                // this page. An empty page still completes.
                loader.onSuccess(msgAdapter.getItemCount(), hasNext);
            }
        });
    }

    @Override
    public int getStartPage() {
        return 1;
    }

    public static class MsgListAdapter extends BaseQuickAdapter<UserMsgListResult.Response.Items, BaseViewHolder>
                                          implements View.OnClickListener {

        /**
         * Labels are cached by createTime in milliseconds. The whole cache is cleared when the day
         * boundary passes.
         */
        public LongSparseArray<String> timeCache = new LongSparseArray<>();
        public long tomorrowStartMillis;
        public DateInfo today;

        public MsgListAdapter() {
            super(R.layout.layout_pet_photo_msg, null);
        }


        @Override
        public void convert(BaseViewHolder helper, UserMsgListResult.Response.Items item) {
            ImageView iv_avatar, iv_image;
            iv_image = helper.getView(R.id.ivPhoto);
            ImageLoader imageLoader = ImageLoader.withView(iv_image);
            imageLoader.placeholderAndError(R.drawable.icon_photo_list_loading);
            imageLoader.load(item.imageUrl);
            imageLoader.into(iv_image);
            iv_avatar = helper.getView(R.id.ivAvatar);
            ImageLoader avatarLoader = ImageLoader.withView(iv_avatar);
            avatarLoader.load(item.userAvatar);
            avatarLoader.placeholderAndError(R.drawable.life_logined_avatar);
            avatarLoader.into(iv_avatar);
            helper.setText(R.id.tvMsg, item.msg);
            helper.setText(R.id.tvTime, cachedTime(item.createTime));
            // The item is stored as a tag so the shared onClick can find it from either view.
            iv_avatar.setTag(item);
            helper.itemView.setTag(item);
            iv_avatar.setOnClickListener(this);
            helper.itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            final Object object = view.getTag();
            if (object != null && object instanceof UserMsgListResult.Response.Items) {
                UserMsgListResult.Response.Items msg = (UserMsgListResult.Response.Items) object;
                Context context = view.getContext();
                Intent intent = null;
                // A tap anywhere but the avatar opens the photo detail. The avatar opens that
                // user's photo home.
                if (view.getId() != R.id.ivAvatar) {
                    Analytics.submitEvent(context, 100137);
                    intent = PhotoIntents.newPhotoDetailIntent(context, msg.resId, msg.userId);
                } else {
                    Analytics.submitEvent(context, 100136);
                    intent = PhotoIntents.newUserPhotoHomeIntent(context, msg.userId);
                }
                if (intent != null) {
                    view.getContext().startActivity(intent);
                }
            }
        }

        /**
         * Labels such as "HH:mm" and "昨天" depend on the current day. Once the day has changed, the
         * cache and today are reset and the label is computed again.
         */
        public final String cachedTime(long millis) {
            String ret;
            if (isCacheStale()) {
                timeCache.clear();
                today = null;
            } else {
                ret = timeCache.get(millis);
                if (ret != null) {
                    return ret;
                }

            }
            ensureToday();
            ret = formatTime(millis);
            timeCache.put(millis, ret);
            return ret;
        }

        public final void ensureToday() {
            if (today == null) {
                today = new DateInfo(new Date());
                // cached labels expire at the start of the next day
                DateInfo dateInfo = LunarCalendar.nextDay(today);
                dateInfo.hour = 0;
                dateInfo.minute = 0;
                dateInfo.second = 0;
                // For a message list opened at 15:30 on one day, it is 00:00 of the following day.
                tomorrowStartMillis = dateInfo.toDate().getTime();
            }
        }

        public final boolean isCacheStale() {
            // Stale when today has never been set or the current time has reached that boundary.
            return today == null || tomorrowStartMillis <= System.currentTimeMillis();
        }

        /**
         * Different year gives the full date, same day gives "HH:mm", the previous day gives "昨天",
         * and anything else gives month and day. A Dec 31 message viewed on Jan 1 shows the full
         * date, because the year check comes first.
         */
        public final String formatTime(long millis) {
            final Date time = new Date(millis);
            DateInfo data = new DateInfo(time);
            if (today.year != data.year) {
                return DateUtil.formatDate("yyyy年MM月dd日", time);
            } else {
                if (today.equalByDay(data)) {
                    return DateUtil.formatDate("HH:mm", time);
                } else {
                    if (LunarCalendar.toDayNumber(today) - 1 == LunarCalendar.toDayNumber(data)) {
                        return "昨天";
                    } else {
                        return DateUtil.formatDate("MM月dd日", time);
                    }
                }
            }
        }
    }
}
