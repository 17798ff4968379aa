/*
 * Builds a pull-refresh screen whose title shows the like count and whose list shows the likers,
 * with each row opening that user's photo home. PageLoader asks for pages through loadPage, using
 * getStartPage and getPageSize, and is told of each outcome through onSuccess or onFail. Rows are
 * appended to the adapter, so the count reported back is the running total of loaded rows. A
 * missing or non-positive photo id closes the screen before anything loads.
 */
package com.ralrazo.UI.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.pulltorefresh.PullRefreshLayout;
import com.ralrazo.request.PetPhotoLikeListRequest.PetPhotoLikeListRequest;
import com.ralrazo.request.PetPhotoLikeListRequest.PetPhotoLikeListRequestParams;
import com.ralrazo.request.PetPhotoLikeListRequest.PetPhotoLikeListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.account.AccountManager;
import nordaria.blur.ImageLoader;
import nordaria.loading.LoadingView;
import nordaria.paging.PageLoader;
import nordaria.photo2.PhotoIntents;

import java.util.ArrayList;

/**
 * Lists the users who liked one photo, loaded page by page through PageLoader, which calls
 * back into loadPage.
 */
public class PhotoLikeListActivity extends UIBaseAty implements PageLoader.PageCallback, View.OnClickListener {

    /**
     * Read from the "photoId" extra and sent with every page request in loadPage.
     */
    public long photoId;
    public LoadStateView loadStateView;
    public PullRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LikeAdapter adapter;

    public final void initList(){
        photoId = getIntent().getLongExtra("photoId",0L);
        // Checked before any view is looked up, so on this path the list fields stay null.
        if(photoId<=0L) {
            finish();
            return;
        }
        loadStateView = (LoadStateView)findViewById(R.id.load_state);
        refreshLayout = (PullRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LikeAdapter();
        recyclerView.setAdapter(adapter);
        // The loader is kept only as the argument PageLoader hands back to loadPage, not as a
        // field.
        final PageLoader listPresenter = new PageLoader(this);
        listPresenter.loadFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        initTitle();
        // initList may finish the activity at once when the photo id is invalid; the title is
        // already set by then.
        initList();
    }

    public final void initTitle(){
        disableViewEffect(R.id.layoutTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        int count = getIntent().getIntExtra("count",0);
        String title;
        // For example, a count extra of 12 gives 点赞(12), while 0 or a negative count gives the
        // bare title.
        if(count>0){
            title = "点赞("+count+")";
        }else{
            title = "点赞";
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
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
    public int getStartPage() {
        // Pages are numbered from 1, with 30 rows each.
        return 1;
    }

    @Override
    public int getPageSize() {
        return 30;
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click that arrives here closes the
        // screen.
        finish();
    }

    public static class LikeAdapter extends BaseQuickAdapter<PetPhotoLikeListResult.Response.Items,BaseViewHolder> implements View.OnClickListener {

        public LikeAdapter(){
            // Starts with no data; rows arrive through addData in loadPage.
            super(R.layout.layout_pet_photo_like, null);
        }

        @Override
        public void convert(BaseViewHolder helper, PetPhotoLikeListResult.Response.Items item) {
            ImageView imageView = (ImageView)helper.getView(R.id.ivAvatar);
            ImageLoader imageLoader = ImageLoader.withView(imageView);
            imageLoader.load(item.userAvatar);
            imageLoader.placeholderAndError(R.drawable.life_logined_avatar);
            imageLoader.into(imageView);
            // An empty user name is replaced by the default nickname derived from the user id.
            if(TextUtils.isEmpty(item.userName))
                helper.setText(R.id.tvUserName, AccountManager.getDefaultNickName(item.userId));
            else
                helper.setText(R.id.tvUserName, item.userName);

            // The item is stored as the row's tag so that the one adapter-wide listener can tell
            // which user was tapped.
            helper.itemView.setTag(item);
            helper.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // A tag that is not a liker item is ignored, and so is a row for which no intent can
            // be built.
            if(object!=null && object instanceof PetPhotoLikeListResult.Response.Items){
                PetPhotoLikeListResult.Response.Items item = (PetPhotoLikeListResult.Response.Items)object;
                Intent intent = PhotoIntents.newUserPhotoHomeIntent(v.getContext(),item.userId);
                if(intent!=null)
                    v.getContext().startActivity(intent);
            }
        }

    }

    @Override
    public void loadPage(int page, int pageSize,final PageLoader listPresenter) {
        PetPhotoLikeListRequest request = new PetPhotoLikeListRequest();
        PetPhotoLikeListRequestParams params = new PetPhotoLikeListRequestParams();
        params.setId(photoId);
        params.setPage(page);
        // Fixed at 30, matching getPageSize.
        params.setPageSize(30);
        request.requestBackground(params, new PetPhotoLikeListRequest.PetPhotoLikeListOnResponseListener() {
            @Override
            public void onRequestFail(PetPhotoLikeListResult result) {
                listPresenter.onFail();
            }

            @Override
            public void onRequestSuccess(PetPhotoLikeListResult result) {
                // hasNext stays false when the result or its response is null, so such a response
                // reports no next page.
                boolean hasNext = false;
                if(result!=null && result.response!=null){
                    hasNext = result.response.hasNext;
                    ArrayList<PetPhotoLikeListResult.Response.Items> items = result.response.items;
                    if(items!=null && !items.isEmpty()){
                        adapter.addData(result.response.items);
                    }
                }
                // Passes the adapter's total row count, not this page's size; for example, after
                // two full pages it reports 60.
                listPresenter.onSuccess(adapter.getItemCount(),hasNext);
            }
        });
    }
}
