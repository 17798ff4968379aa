/*
 * Grid adapter for the discovery feed, fetched twenty items per page through a LoadMoreHelper
 * built in setup. The first page loads without login. Later pages need login, and while the user
 * is logged out a one-key login starts and that page request reports an error to the helper.
 * Successful responses hand their items straight to the helper's success callback. A like toggled
 * on a tile goes to a shared PhotoLikeManager and is mirrored into this adapter's items.
 */
package com.ralrazo.UI.photo.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListRequest;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListRequestParams;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.account.AccountManager;
import nordaria.like.LikeController;
import nordaria.photo2.LoadMoreHelper;
import nordaria.photo2.PhotoLikeManager;
import nordaria.photo2.PhotoViewHolder;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseQuickAdapter<PetPhotoDiscoveryListResult.Response.Items, BaseViewHolder> {

    public LoadMoreHelper loader;
    public PhotoViewHolder itemHelper = new PhotoViewHolder<PetPhotoDiscoveryListResult.Response.Items>();

    public PhotoListAdapter() {
        super(R.layout.photo_wall_item, new ArrayList<PetPhotoDiscoveryListResult.Response.Items>());
    }

    @Override
    public void convert(BaseViewHolder bvh, PetPhotoDiscoveryListResult.Response.Items workItems) {
        itemHelper.bindDiscoveryItem(bvh.itemView, workItems);
    }

    public LoadMoreHelper createLoader() {
        return new LoadMoreHelper(this, new LoadMoreHelper.PageSource() {
            @Override
            public int getStartPage() {
                return 1;
            }

            @Override
            public int getPageSize() {
                return 20;
            }

            @Override
            public void requestPage(int page, int pageSize, LoadMoreHelper.LoadMoreCallback callback) {
                // Passing getStartPage keeps the login rule tied to whatever page the helper
                // starts from, so only pages after it need login.
                if (!checkLogin(page, getStartPage())) {
                    callback.onError();
                    return;
                }
                PetPhotoDiscoveryListRequest request = new PetPhotoDiscoveryListRequest();
                PetPhotoDiscoveryListRequestParams params = new PetPhotoDiscoveryListRequestParams();
                params.setPage(page).setPageSize(pageSize);
                // Failure only signals the helper; no item count is tracked for this feed.
                request.requestBackground(params, new PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListOnResponseListener() {
                    @Override
                    public void onRequestFail(PetPhotoDiscoveryListResult requestResult) {
                        callback.onError();
                    }

                    @Override
                    public void onRequestSuccess(PetPhotoDiscoveryListResult requestResult) {
                        callback.onSuccess(requestResult.response.items);
                    }
                });
            }
        });
    }

    /**
     * One LoadStateView serves as both the empty view and the loading view of a two-column grid.
     * The first loadMore starts before bindRecyclerView attaches the helper to the list.
     */
    public void setup(RecyclerView list) {
        LoadStateView stateView = new LoadStateView(list.getContext())
                .setEmptyDrawable(R.drawable.icon_photo_list_empty)
                .setEmptyText("暂无图片")
                .setBgDrawable(R.drawable.transparent);
        setEmptyView(stateView);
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
     * For example, page 1 with start page 1 always passes, while page 2 in a logged-out session
     * starts login and returns false. The login callback is empty, so a finished login does not
     * retry that page by itself.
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

    /**
     * Forwards each like change to the shared manager first, then updates the matching item in
     * this adapter's data.
     */
    public void setLikeListener(PhotoLikeManager likeListener) {
        itemHelper.setLikeListener(new LikeController.LikeCallback() {
            @Override
            public void onLikeChanged(long workId, int res, boolean like) {
                likeListener.onLikeChanged(workId, res, like);
                itemHelper.updateLike(getData(), workId, res, like);
            }
        });
    }
}
