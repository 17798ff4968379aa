/*
 * Turns a like on an item on or off. A click on the bound view logs an optional analytics event,
 * then either starts a one-key login or sends a background request that flips the liked state. The
 * requesting flag blocks a second request until the first one reports success or failure. On
 * success the server's count updates the fields and the view before the callback hears of it. The
 * login listener does nothing, so after logging in the user has to click again.
 */
package nordaria.like;

import android.view.View;

import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.UserLikePhotoRequest.UserLikePhotoRequest;
import com.ralrazo.request.UserLikePhotoRequest.UserLikePhotoRequestParams;
import com.ralrazo.request.UserLikePhotoRequest.UserLikePhotoResult;

import nordaria.account.AccountManager;
import nordaria.util2.ToastUtil;

/**
 * 点赞
 */
public class LikeController implements View.OnClickListener {

    /**
     * Zero turns off the analytics event in onClick.
     */
    public int analyticsSource;
    public long likeId;
    public boolean liked;
    // 是否正在请求
    public boolean requesting;
    public LikeView view;
    public LikeCallback callback;

    /**
     * Unbinding first detaches this controller from any view that was bound before.
     */
    public void bindView(LikeView view) {
        unbindView();
        this.view = view;
        view.setClickListener(this);
    }

    public final void notifyCallback(int count, boolean liked) {
        if (callback != null) {
            callback.onLikeChanged(likeId, count, liked);
        }
    }

    public final void sendLikeRequest() {
        if (requesting) {
            // 正在进行一次点赞，忽略本次点击
            return;
        }
        // The flag is cleared only in the two response methods. If neither runs, every later call
        // returns early.
        markRequesting();
        // Captured before sending so the response applies the state that was asked for. For
        // example, liked false gives wantLike true and likeType 0.
        final boolean wantLike = !liked;     // 点赞还是取消点赞
        final UserLikePhotoRequest request = new UserLikePhotoRequest();
        final UserLikePhotoRequestParams requestParams = new UserLikePhotoRequestParams();

        requestParams.jsonPostParams.id = likeId;
        requestParams.jsonPostParams.resType = 0;
        // likeType 0 asks to like and 1 asks to unlike.
        requestParams.jsonPostParams.likeType = wantLike ? 0 : 1;

        request.requestBackground(requestParams, new UserLikePhotoRequest.UserLikePhotoOnResponseListener() {

            @Override
            public void onRequestSuccess(final UserLikePhotoResult result) {
                // The count comes from the server response. The fields are updated before
                // notifyCallback, so the callback sees the new state.
                LikeController.this.updateLike(LikeController.this.likeId, wantLike, result.response.likeNumber);
                notifyCallback(result.response.likeNumber, wantLike);
                resetRequesting();
            }

            @Override
            public void onRequestFail(final UserLikePhotoResult result) {
                // On failure liked and the view stay as they were, and only a toast appears.
                ToastUtil.show("网络异常");
                resetRequesting();
            }
        });
    }

    public void setAnalyticsSource(int analyticsSource) {
        this.analyticsSource = analyticsSource;
    }

    public final void resetRequesting() {
        requesting = false;
    }

    public void setCallback(LikeCallback callback) {
        this.callback = callback;
    }

    public final void markRequesting() {
        requesting = true;
    }

    /**
     * Only the listener is cleared. The view reference stays, so updateLike still pushes state to
     * it.
     */
    public final void unbindView() {
        if (view != null) {
            view.setClickListener(null);
        }
    }

    /**
     * Overwrites likeId as well as liked. The view update is skipped when no view has been bound.
     */
    public void updateLike(long likeId, boolean like, int likeNum) {
        this.likeId = likeId;
        this.liked = like;
        if (view != null) {
            view.updateLikeView(like, likeNum);
        }
    }

    @Override
    public void onClick(View v) {
        // The label reflects the state before toggling, so a liked item reports the unlike action.
        final String action = liked ? "取消赞" : "点赞";
        if (analyticsSource != 0) {
            Analytics.submitEvent(v.getContext(), analyticsSource, action);
        }
        // A logged-out user gets the login flow and no request is sent.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override public void onLoginFinish(final boolean isSuccess) {
                }
            });
        } else {
            // 通过网络请求进行点赞
            sendLikeRequest();
        }
    }

    public interface LikeCallback {

        public void onLikeChanged(long likeId, int likeNum, boolean like);

    }

    public interface LikeView {

        public void updateLikeView(boolean like, int likeNum);

        public void setClickListener(View.OnClickListener listener);

    }

}
