/*
 * Receives the QQ SDK's authorization result, configures the Tencent instance with the returned
 * open id and token, then requests the user's profile before handing off to LoginFlow with vender
 * code 2. The outer listener handles the authorization step. The inner QqUserInfoListener handles
 * the profile step: whether it completes, errors or is cancelled, it continues the login on a
 * background thread, which keeps the blocking server request off the SDK callback thread. Both
 * steps share the activity, handler and dialog.
 */
package nordaria.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import nordaria.task.BackgroundTask;

import org.json.JSONObject;

public class QqLoginListener implements IUiListener {

    public Activity activity;
    public Handler handler;
    public ProgressDialog dialog;
    public Tencent tencent;

    /**
     * An inner, non-static class, so it can reach the outer listener's activity, handler and
     * dialog.
     */
    public class QqUserInfoListener implements IUiListener {

        public ThirdPartyUser user;

        public QqUserInfoListener(ThirdPartyUser user) {
            this.user = user;
        }

        // Continues the login whether or not the user info could be fetched.
        public final void finishLogin() {
            BackgroundTask.execute(new Runnable() {

                @Override
                public void run() {
                    LoginFlow.loginWithVender(activity, handler, dialog,user, 2);
                }
            });
        }

        @Override
        public void onCancel() {
            Log.e("xxx", "qq-onCancel");
            finishLogin();
        }

        @Override
        public void onComplete(Object response) {
            // Profile fields missing from the response become empty strings through optString
            // rather than null.
            JSONObject jObj = (JSONObject) response;
            user.nickname = jObj.optString("nickname");
            user.avatarUrl = jObj.optString("figureurl_qq_2");
            finishLogin();
        }

        @Override
        public void onError(UiError error) {
            Log.e("xxx", "qq-onError=" + new Gson().toJson(error));
            finishLogin();
        }

    }

    public QqLoginListener(Activity activity, Handler requestHandler, ProgressDialog dialog, Tencent tencent) {
        this.activity = activity;
        this.handler = requestHandler;
        this.dialog = dialog;
        this.tencent = tencent;
    }

    @Override
    public void onCancel() {
        Log.e("xxx", "qqLogin-onCancel");
        // Cancellation reports failure with a null message.
        LoginFlow.postLoginFailure(activity, handler, dialog, null);
    }

    @Override
    public void onComplete(Object response) {
        final Handler requestHandler = handler;
        // Without a handler no result could be reported, so the login is abandoned without
        // feedback.
        if (requestHandler == null) {
            return;
        }
        final JSONObject jObj = (JSONObject) response;
        // The dialog stays up until LoginFlow dismisses it in a posted success or failure
        // runnable.
        dialog.show();
        try {
            final String openId = jObj.optString("openid");
            final String access_token = jObj.optString("access_token");
            // Absent keys give empty strings, and an empty openid makes LoginFlow report a failure
            // later.
            final String expires_in = jObj.optString("expires_in");

            final ThirdPartyUser user = new ThirdPartyUser();
            user.accessToken = access_token;
            user.openId = openId;

            tencent.setOpenId(openId);
            tencent.setAccessToken(access_token, expires_in);

            QQToken qqToken = tencent.getQQToken();
            UserInfo info = new UserInfo(activity, qqToken);
            // The profile lookup is asynchronous; the login continues only from the inner
            // listener's callbacks.
            info.getUserInfo(new QqUserInfoListener(user));

        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
    }

    @Override
    public void onError(UiError error) {
        Log.e("xxx", new Gson().toJson(error));
        // The SDK's error message becomes the callback's message.
        LoginFlow.postLoginFailure(activity, handler, dialog, error.errorMessage);
    }

}
