/*
 * Drives the photo detail screen. It fetches the detail for photoId, keeps the response in result
 * and pushes its fields to the view, and it handles the menu, save, share, privacy and delete
 * actions. Several actions do nothing until a successful load fills result, and onIdsChanged
 * clears it before loading a new photo. Reloads come from start, retry, login changes and like
 * changes; the last two run without the loading view, so their failures stay silent. Like updates
 * from PhotoLikeManager are merged into the cached detail and then re-rendered.
 */
package nordaria.photodetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.PhotoReportActivity;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.PetPhotoDeleteRequest.PetPhotoDeleteRequest;
import com.ralrazo.request.PetPhotoDeleteRequest.PetPhotoDeleteRequestParams;
import com.ralrazo.request.PetPhotoDeleteRequest.PetPhotoDeleteResult;
import com.ralrazo.request.PetPhotoDetailRequest.PetPhotoDetailRequest;
import com.ralrazo.request.PetPhotoDetailRequest.PetPhotoDetailRequestParams;
import com.ralrazo.request.PetPhotoDetailRequest.PetPhotoDetailResult;
import com.ralrazo.request.PetPhotoPrivacyUpdateRequest.PetPhotoPrivacyUpdateRequest;
import com.ralrazo.request.PetPhotoPrivacyUpdateRequest.PetPhotoPrivacyUpdateRequestParams;
import com.ralrazo.request.PetPhotoPrivacyUpdateRequest.PetPhotoPrivacyUpdateResult;
import com.ralrazo.scenelib.activity.web.TqWeb;

import nordaria.account.AccountManager;
import nordaria.calendar.CommonUtils;
import nordaria.dialog.DialogBuilder;
import nordaria.helper.ToastUtils;
import nordaria.like.LikeController;
import nordaria.loading.RetryListener;
import nordaria.photo2.PhotoIntents;
import nordaria.photo2.PhotoLikeManager;
import nordaria.popup.PopupMenuDialog;
import nordaria.util2.ActivityTracker;
import nordaria.util2.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoDetailPresenter implements PhotoDetailPresenterListener, RetryListener, LikeController.LikeCallback, AccountManager.LoginStateListener {
    public PhotoDetailView view;
    public PhotoLikeManager detailHelper;
    /**
     * Latest detail response, null before the first successful load and after onIdsChanged.
     * showSelfMenu, onMoreClick, onSaveClick and onShareClick check it; renderDetail, the privacy
     * callback and the like listener expect it to be set.
     */
    public PetPhotoDetailResult result;
    public long photoId;
    public long userId;

    /**
     * Registers itself with the view and creates the like helper right away; loading waits for
     * start.
     */
    public PhotoDetailPresenter(PhotoDetailView view, long userId, long photoId) {
        this.view = view;
        this.userId = userId;
        this.photoId = photoId;
        view.setPresenter(this);
        this.bindDetailHelper();
    }

    /**
     * With showLoading true, it shows and hides the loading view and shows the error view on
     * failure. With false, it refreshes in the background and ignores failures other than status
     * 1.
     */
    public final void loadDetail(final boolean showLoading) {
        if (showLoading) {
            this.view.showLoading();
        }
        PetPhotoDetailRequestParams params = new PetPhotoDetailRequestParams();
        params.setId(this.photoId);
        new PetPhotoDetailRequest().requestBackground(params, new PetPhotoDetailRequest.PetPhotoDetailOnResponseListener() {
            @Override
            public void onRequestSuccess(PetPhotoDetailResult petPhotoDetailResult) {
                if (showLoading) {
                    PhotoDetailPresenter.this.view.hideLoading();
                }
                PhotoDetailPresenter.this.result = petPhotoDetailResult;
                PhotoDetailPresenter.this.renderDetail();
            }

            @Override
            public void onRequestFail(PetPhotoDetailResult petPhotoDetailResult) {
                // Status 1 is treated as the photo having been deleted: a toast is shown and the
                // activity is finished, whatever the value of showLoading.
                if (petPhotoDetailResult.status == 1) {
                    ToastUtils.showToastShort("照片已删除");
                    PhotoDetailPresenter.this.view.getActivity().finish();
                } else if (showLoading) {
                    PhotoDetailPresenter.this.view.showError();
                }
            }
        });
    }

    /**
     * The helper reports like changes. applyLike returns the detail with them applied, which
     * replaces the cached detail before re-rendering, so result must already be loaded.
     */
    public final void bindDetailHelper() {
        this.detailHelper = PhotoLikeManager.create((UIBaseAty) this.view.getActivity(), new PhotoLikeManager.ItemsChangeListener() {
            @Override
            public void onItemsChanged(PhotoLikeManager petDetailHelper) {
                PhotoDetailPresenter.this.result.response.detail = (PetPhotoDetailResult.Response.Detail) petDetailHelper.applyLike(PhotoDetailPresenter.this.result.response.detail);
                PhotoDetailPresenter.this.renderDetail();
            }
        });
    }

    // Item ids as added to the popup menus: 1 privacy, 2 delete, 3 report
    public final void onMenuItemSelected(int i) {
        switch (i) {
            case 2:
                confirmDelete();
                return;
            case 1:
                // Toggles the status: a PUBLIC photo is made PRIVATE, and any other status,
                // including null, is switched to PUBLIC.
                updatePrivacy(TextUtils.equals(this.result.response.detail.privacyStatus, "PUBLIC") ? "PRIVATE" : "PUBLIC");
                return;
            case 3:
                reportPhoto();
                return;
            default:
                return;
        }
    }

    public final void reportPhoto() {
        Analytics.submitEvent(this.view.getActivity(), 100138);
        ActivityTracker.startActivity(PhotoReportActivity.createIntent(this.view.getActivity(), this.photoId, 0));
    }

    /**
     * Menu for someone else's photo, offering only report (id 3).
     */
    public final void showOtherMenu(View anchor) {
        PopupMenuDialog.Builder builder = new PopupMenuDialog.Builder(this.view.getActivity());
        builder.addItem("举报", 3);
        builder.setListener(new PopupMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int i) {
                PhotoDetailPresenter.this.onMenuItemSelected(i);
            }
        });
        builder.build().showAtAnchor(anchor);
    }

    /**
     * Menu for the owner: a privacy toggle (id 1), labelled from the current status, and delete
     * (id 2). Without a loaded result it only logs and returns.
     */
    public final void showSelfMenu(View anchor) {
        if (this.result == null) {
            Log.d("QZS", "showSelfMenu: result is null");
            return;
        }
        PopupMenuDialog.Builder builder = new PopupMenuDialog.Builder(this.view.getActivity());
        builder.addItem(getPrivacyMenuText(this.result.response.detail.privacyStatus), 1);
        builder.addItem("删除", 2);
        builder.setListener(new PopupMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int i) {
                PhotoDetailPresenter.this.onMenuItemSelected(i);
            }
        });
        builder.build().showAtAnchor(anchor);
    }

    /**
     * Loads with the loading view, then starts listening for login changes so onLoginStateChanged
     * can reload.
     */
    public void start() {
        this.loadDetail(true);
        AccountManager.getInstance().addLoginStateListener(this);
    }

    @Override
    public void onLikeChanged(long j, int i, boolean z) {
        this.loadDetail(false);
        this.detailHelper.onLikeChanged(j, i, z);
    }

    @Override
    public void onShareClick() {
        Context activity = this.view.getActivity();
        Analytics.submitEvent(this.view.getActivity(), 100144);
        // Falls back to 0 likes when any level of the response is missing. The intent may be null,
        // and then nothing opens.
        int likeNum = (this.result == null || this.result.response == null || this.result.response.detail == null) ? 0 : this.result.response.detail.likeNum;
        Intent newLikeListIntent = PhotoIntents.newLikeListIntent(activity, this.photoId, likeNum);
        if (newLikeListIntent != null) {
            activity.startActivity(newLikeListIntent);
        }
    }

    @Override
    public void onOpenUserPage() {
        Context activity = this.view.getActivity();
        Analytics.submitEvent(activity, 100141);
        activity.startActivity(PhotoIntents.newUserPhotoHomeIntent(activity, this.userId));
    }

    @Override
    public void onMoreClick(View view) {
        if (this.result != null) {
            // The self menu is used only when the user is logged in and the photo's userId equals
            // the logged-in user's id. Otherwise, including when logged out, the report menu is
            // shown. Nothing is shown before a load.
            if (AccountManager.getInstance().isLoggedIn() && this.userId == AccountManager.getInstance().getLoginInfo().userId) {
                showSelfMenu(view);
            } else {
                showOtherMenu(view);
            }
        }
    }

    @Override
    public void onSaveClick() {
        if (this.result != null) {
            Analytics.submitEvent(this.view.getActivity(), 100142);
            // The file name is a hash of the current time in milliseconds plus .png, so repeated
            // saves get different names.
            TqWeb.saveImageWithShareCode(this.view.getActivity(), this.result.response.detail.imageUrl, CommonUtils.md5Hash(System.currentTimeMillis() + "") + ".png", 3);
        }
    }

    @Override
    public void onRetry() {
        this.loadDetail(true);
    }

    @Override
    public void onLoginStateChanged(boolean z) {
        // Silent reload after login or logout, so the current content stays on screen while it
        // runs.
        this.loadDetail(false);
    }

    @Override
    public void onIdsChanged(long userId, long photoId) {
        // Clearing result first makes menu and save taps do nothing until the new photo's detail
        // arrives.
        this.result = null;
        this.userId = userId;
        this.photoId = photoId;
        this.loadDetail(true);
    }

    /**
     * Renders every part of the view from result. A null likes list yields an empty avatar list.
     */
    public final void renderDetail() {
        PhotoDetailView photoDetailView = this.view;
        photoDetailView.showUser(this.result.response.detail.userAvatar, this.result.response.detail.userName);
        photoDetailView.showImage(this.result.response.detail.imageUrl);
        photoDetailView.showPrivacy(isPrivate(this.result.response.detail.privacyStatus));
        photoDetailView.showLikeState(this.photoId, this.result.response.detail.hasLike, this.result.response.detail.likeNum);
        photoDetailView.showLikes(extractAvatars(this.result.response.likes));
    }

    public final void updatePrivacy(final String privacyStatus) {
        String eventLabel;
        // The analytics label is chosen from the target status, before the request is sent.
        if (isPrivate(privacyStatus)) {
            eventLabel = "设为公开";
        } else {
            eventLabel = "设为私密";
        }
        Analytics.submitEvent(this.view.getActivity(), 100139, eventLabel);
        PetPhotoPrivacyUpdateRequest request = new PetPhotoPrivacyUpdateRequest();
        PetPhotoPrivacyUpdateRequestParams params = new PetPhotoPrivacyUpdateRequestParams();
        params.setId(this.photoId);
        params.setPrivacyStatus(privacyStatus);
        request.requestBackground(params, new PetPhotoPrivacyUpdateRequest.PetPhotoPrivacyUpdateOnResponseListener() {
            @Override
            public void onRequestFail(PetPhotoPrivacyUpdateResult petPhotoPrivacyUpdateResult) {
                ToastUtil.show("网络请求失败，请稍后尝试");
            }

            @Override
            public void onRequestSuccess(PetPhotoPrivacyUpdateResult petPhotoPrivacyUpdateResult) {
                // A success callback with a nonzero code is treated as a failure. Only code 0
                // updates the cached status, the view and the helper, in that order.
                if (petPhotoPrivacyUpdateResult.code == 0) {
                    PhotoDetailPresenter.this.result.response.detail.privacyStatus = privacyStatus;
                    PhotoDetailPresenter.this.view.showPrivacy(isPrivate(PhotoDetailPresenter.this.result.response.detail.privacyStatus));
                    PhotoDetailPresenter.this.detailHelper.setPrivacy(PhotoDetailPresenter.this.photoId, PhotoDetailPresenter.this.result.response.detail.privacyStatus);
                    return;
                }
                ToastUtil.show("网络请求失败，请稍后尝试");
            }
        });
    }

    public final void confirmDelete() {
        // Each stage of the dialog (shown, cancel, confirm) is logged under the same event id with
        // a different label.
        Analytics.submitEvent(this.view.getActivity(), 100140, "弹窗");
        DialogBuilder builder = new DialogBuilder(this.view.getActivity());
        builder.init();
        builder.applyStyle();
        builder.setGravity(0);
        builder.setContentView(R.layout.dialog_message_hint);
        builder.setViewVisible(R.id.tvContent, false);
        builder.setText(R.id.tvTitle, "确定要删除吗？");
        builder.setOnClickListener(R.id.tvCancel, view -> {
            Analytics.submitEvent(view.getContext(), 100140, "弹窗-点击取消");
            return true;
        });
        builder.setOnClickListener(R.id.tvConfirm, view -> {
            Analytics.submitEvent(view.getContext(), 100140, "弹窗-点击确定");
            // Only confirm sends the delete request; cancel just logs.
            PhotoDetailPresenter.this.deletePhoto();
            return true;
        });
        builder.show();
    }

    /**
     * Avatar URLs of the users who liked the photo, in list order; null input gives an empty list.
     */
    public final List<String> extractAvatars(ArrayList<PetPhotoDetailResult.Response.Likes> likes) {
        ArrayList avatars = new ArrayList();
        if (likes != null) {
            Iterator it = likes.iterator();
            while (it.hasNext()) {
                avatars.add(((PetPhotoDetailResult.Response.Likes) it.next()).userAvatar);
            }
        }
        return avatars;
    }

    public final void deletePhoto() {
        PetPhotoDeleteRequest petPhotoDeleteRequest = new PetPhotoDeleteRequest();
        PetPhotoDeleteRequestParams petPhotoDeleteRequestParams = new PetPhotoDeleteRequestParams();
        petPhotoDeleteRequestParams.setId(this.photoId);
        petPhotoDeleteRequest.requestBackground(petPhotoDeleteRequestParams, new PetPhotoDeleteRequest.PetPhotoDeleteOnResponseListener() {
            @Override
            public void onRequestSuccess(PetPhotoDeleteResult petPhotoDeleteResult) {
                // Code 0 informs the helper through markPrivate, finishes the activity and then
                // shows a toast. Any other code, or a request failure, only shows the failure
                // toast.
                if (petPhotoDeleteResult.code == 0) {
                    PhotoDetailPresenter.this.detailHelper.markPrivate(PhotoDetailPresenter.this.photoId);
                    PhotoDetailPresenter.this.view.getActivity().finish();
                    ToastUtil.show("照片已删除");
                    return;
                }
                ToastUtil.show("删除失败，请稍后重试");
            }

            @Override
            public void onRequestFail(PetPhotoDeleteResult petPhotoDeleteResult) {
                ToastUtil.show("删除失败，请稍后重试");
            }
        });
    }

    /**
     * Label for the privacy menu item, naming the action that switches away from the current
     * status. PUBLIC offers the private option; anything else offers public.
     */
    public final String getPrivacyMenuText(String privacyStatus) {
        if (TextUtils.equals(privacyStatus, "PUBLIC")) {
            return "设置私密";
        }
        return "公开";
    }

    public final boolean isPrivate(String privacyStatus) {
        // Only an exact "PRIVATE" counts; null, empty or any other value is not private.
        return !TextUtils.isEmpty(privacyStatus) && TextUtils.equals(privacyStatus, "PRIVATE");
    }
}
