/*
 * Grid adapter for the logged-in user's own photos, fetched ten per page through a LoadMoreHelper
 * created in setup. The page field is a filter selector, not a pagination index: 2 asks only for
 * public photos, 3 only for private ones, and any other value sends no privacy filter. setPage
 * switches that selector and triggers another load. Every response updates count, and the optional
 * count listener is told. Loading requires login; while the user is logged out a one-key login
 * starts, and a successful login triggers the load again.
 */
package com.ralrazo.UI.photo.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListRequest;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListRequestParams;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.account.AccountManager;
import nordaria.like.LikeController;
import nordaria.photo2.LoadMoreHelper;
import nordaria.photo2.PhotoLikeManager;
import nordaria.photo2.PhotoViewHolder;

import java.util.ArrayList;

public class MyPhotoListAdapter extends BaseQuickAdapter<PetPhotoListResult.Response.Items, BaseViewHolder> {

    /**
     * Filter selector read through getPage inside requestPage, separate from the pagination page
     * number LoadMoreHelper passes in; the starting value 1 applies no filter.
     */
    public int page = 1;
    public LoadMoreHelper loader;
    public PhotoViewHolder itemHelper = new PhotoViewHolder<PetPhotoListResult.Response.Items>();

    /**
     * Stays -1 until the first response; after that it holds the server total, or after a failure
     * the number of items already loaded.
     */
    public int count = -1;

    public interface OnCountChangeListener {
        public void onCountChanged(int count);
    }
    public OnCountChangeListener countListener;

    public MyPhotoListAdapter() {
        super(R.layout.photo_wall_item, new ArrayList<PetPhotoListResult.Response.Items>());
    }

    @Override
    public void convert(BaseViewHolder bvh, PetPhotoListResult.Response.Items workItems) {
        itemHelper.bindPetPhotoItem(bvh.itemView, workItems);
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
                if (!checkLogin()) {
                    callback.onError();
                    return;
                }
                PetPhotoListRequest request = new PetPhotoListRequest();
                PetPhotoListRequestParams params = new PetPhotoListRequestParams();
                // The pagination page comes from the helper's argument, while the privacy filter
                // comes from the page field, so both vary independently.
                if (getPage() == 2) {
                    params.setPrivacyStatus("PUBLIC");
                } else if (getPage() == 3) {
                    params.setPrivacyStatus("PRIVATE");
                }
                params.setPage(page).setPageSize(pageSize);
                request.requestBackground(params, new PetPhotoListRequest.PetPhotoListOnResponseListener() {
                    @Override
                    public void onRequestFail(PetPhotoListResult requestResult) {
                        callback.onError();
                        // On failure the count falls back to what is already shown: 7 loaded items
                        // gives 7 and an empty list gives 0. Listeners are still notified.
                        if (getData().size() > 0) {
                            count = getData().size();
                        } else {
                            count = 0;
                        }
                        if (countListener != null) {
                            countListener.onCountChanged(count);
                        }
                    }
                    @Override
                    public void onRequestSuccess(PetPhotoListResult requestResult) {
                        callback.onSuccess(requestResult.response.items);
                        // The count is the server's total, not the size of this page.
                        count = requestResult.response.count;
                        if (countListener != null) {
                            countListener.onCountChanged(count);
                        }
                    }
                });
            }
        });
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    /**
     * Must run before setPage or a login retry calls loader.loadMore, since loader is assigned
     * only here. The same state view serves as the empty view and the loading view of a two-column
     * grid, and the first page load starts at once.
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
    }

    /**
     * Returns false while logged out so requestPage reports an error. The login callback reloads
     * only when login succeeded, so a cancelled login leaves the list as it is.
     */
    public final boolean checkLogin() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean login) {
                    if (login) {
                        loader.loadMore();
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Only a changed value triggers loadMore, so choosing the current filter again does nothing.
     */
    public void setPage(int page) {
        if (this.page != page) {
            this.page = page;
            loader.loadMore();
        }
    }

    public void setCountListener(OnCountChangeListener listener) {
        countListener = listener;
    }

    /**
     * Each like change goes first to the shared like manager, then into this adapter's own items
     * through itemHelper.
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
