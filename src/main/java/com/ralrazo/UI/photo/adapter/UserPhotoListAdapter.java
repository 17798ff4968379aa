/*
 * Grid adapter for one user's home page, with a header whose text shows the user's total likes.
 * Pages of ten items are requested for the user id given to the constructor. The first successful
 * response also supplies the user record, which is stored once, passed to the user listener and
 * used to set the like text. Each tile is bound together with that record. A like toggled on a
 * tile moves the stored total by one, refreshes the header, forwards the change to the optional
 * like manager and updates the matching item.
 */
package com.ralrazo.UI.photo.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.request.UserHomeRequest.UserHomeRequest;
import com.ralrazo.request.UserHomeRequest.UserHomeRequestParams;
import com.ralrazo.request.UserHomeRequest.UserHomeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.account.AccountManager;
import nordaria.photo2.LoadMoreHelper;
import nordaria.photo2.PhotoLikeManager;
import nordaria.photo2.PhotoViewHolder;

import java.util.ArrayList;

public class UserPhotoListAdapter extends BaseQuickAdapter<UserHomeResult.Response.Items, BaseViewHolder> {

    public interface OnUserLoadListener {
        public void onUserLoaded(UserHomeResult.Response.User user);
    }

    public LoadMoreHelper loader;
    public PhotoViewHolder itemHelper;
    /**
     * Like-count label inside the header; it is assigned only in setup, so updateLikeText depends
     * on setup having run.
     */
    public TextView likeInfoView;

    public long userId;
    /**
     * Filled from the first successful page and then kept; later pages do not replace it.
     */
    public UserHomeResult.Response.User user;
    public OnUserLoadListener userListener;
    public PhotoLikeManager likeListener;

    public UserPhotoListAdapter(long userId) {
        super(R.layout.photo_wall_item, new ArrayList<UserHomeResult.Response.Items>());
        this.userId = userId;
        itemHelper = new PhotoViewHolder<UserHomeResult.Response.Items>();
        itemHelper.setLikeListener((workId, res, like) -> onLikeChanged(workId, res, like));
    }

    /**
     * Adjusts the cached total locally instead of fetching it again: a like adds 1 and an unlike
     * subtracts 1. So 999 becomes 1000, and the header then reads "1000 获赞".
     */
    private void onLikeChanged(long workId, int res, boolean like) {
        user.likeNums += (like ? 1 : -1);
        updateLikeText(user.likeNums);
        if (likeListener != null) {
            likeListener.onLikeChanged(workId, res, like);
        }
        itemHelper.updateLike(getData(), workId, res, like);
    }

    @Override
    public void convert(BaseViewHolder bvh, UserHomeResult.Response.Items workItems) {
        // Each tile is bound with the cached user record alongside its own item.
        itemHelper.bindUserHomeItem(bvh.itemView, workItems, user);
    }

    public LoadMoreHelper createLoader() {
        return new LoadMoreHelper(this, new LoadMoreHelper.PageSource() {
            @Override
            public int getStartPage() {
                return 1;
            }

            @Override
            public int getPageSize() {
                return 10;
            }

            @Override
            public void requestPage(int page, int pageSize, LoadMoreHelper.LoadMoreCallback callback) {
                if (!checkLogin(page, getStartPage())) {
                    callback.onError();
                    return;
                }
                UserHomeRequest request = new UserHomeRequest();
                UserHomeRequestParams params = new UserHomeRequestParams();
                params.setId(userId);
                // This request takes page and size as strings, so page 2 and size 10 are sent as
                // "2" and "10".
                params.setPageSize(pageSize + "").setPage(page + "");
                request.requestBackground(params, new UserHomeRequest.UserHomeOnResponseListener() {
                    @Override
                    public void onRequestFail(UserHomeResult requestResult) {
                        callback.onError();
                    }
                    @Override
                    public void onRequestSuccess(UserHomeResult requestResult) {
                        callback.onSuccess(requestResult.response.items);
                        // The null check means the user callback and the header update run once,
                        // on the first successful page only.
                        if (user == null) {
                            user = requestResult.response.user;
                            if (userListener != null) {
                                userListener.onUserLoaded(user);
                            }
                            updateLikeText(user.likeNums);
                        }
                    }
                });
            }
        });
    }

    public void setup(RecyclerView list) {
        LoadStateView stateView = new LoadStateView(list.getContext())
                .setEmptyDrawable(R.drawable.icon_user_home_empty)
                .setEmptyText("暂无动态")
                .setBgDrawable(R.drawable.transparent);
        setEmptyView(stateView);
        // The header is inflated without a parent and added before the adapter is attached, so it
        // sits above the grid items.
        View headerView = LayoutInflater.from(list.getContext()).inflate(R.layout.user_photo_wall_head_view, null);
        likeInfoView = headerView.findViewById(R.id.like_info);
        addHeaderView(headerView);
        GridLayoutManager layoutManager = new GridLayoutManager(list.getContext(), 2);
        list.setLayoutManager(layoutManager);

        loader = createLoader();
        loader.setLoadingView(stateView);
        this.setOnLoadMoreListener(loader, list);
        list.setAdapter(this);
        loader.loadMore();
        loader.bindRecyclerView(list);
    }

    /**
     * The first page loads while logged out; later pages need login. The login callback is empty,
     * so a finished login does not retry the page.
     */
    public final boolean checkLogin(int page, int startPage) {
        if (page > startPage && !AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean login) {
                }
            });
            return false;
        }
        return true;
    }

    public void setUserListener(OnUserLoadListener listener) {
        userListener = listener;
    }

    public void setLikeListener(PhotoLikeManager likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Thresholds are strict and use integer division: 25300 shows "2w 获赞", exactly 10000 falls to
     * the k branch as "10k 获赞", 1500 shows "1k 获赞", and 1000 or less shows the exact number.
     */
    public final void updateLikeText(int likeCount) {
        if (likeCount > 10000) {
            likeInfoView.setText((likeCount / 10000) + "w 获赞");
        }
        else if (likeCount > 1000) {
            likeInfoView.setText((likeCount / 1000) + "k 获赞");
        }
        else {
            likeInfoView.setText(likeCount + " 获赞");
        }
    }
}
