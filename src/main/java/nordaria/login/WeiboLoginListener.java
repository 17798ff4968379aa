/*
 * Receives the Weibo SDK's OAuth result and, when the session is valid, continues the login. The
 * progress dialog is shown on the handler's thread, then a background task loads the profile over
 * HTTP and calls LoginFlow with vender code 4, using the uid as the open id. Cancellation, an
 * invalid session and an error each post a failure with a null message. Activity, handler and
 * dialog are passed through unchanged to LoginFlow.
 */
package nordaria.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import nordaria.task.BackgroundTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class WeiboLoginListener implements WbAuthListener {
    public Activity activity;
    public Handler handler;
    public ProgressDialog dialog;

    public WeiboLoginListener(Activity activity, Handler requestHandler, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = requestHandler;
        this.dialog = dialog;
    }

    // Fills in nickname and avatar from the Weibo user API; errors are only logged.
    public void fetchUserInfo(ThirdPartyUser user) {
        // Without a token the request is skipped, and nickname and avatarUrl stay null.
        if (TextUtils.isEmpty(user.accessToken)) {
            return;
        }
        try {
            String url = "https://api.weibo.com/2/users/show.json?access_token=" + user.accessToken + "&uid="
                    + user.openId;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient httpClient = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.get();
            requestBuilder.url(url);
            // A blocking call, which is safe here only because the caller runs on a background
            // task. A null body or a non-JSON reply throws and is caught below.
            String content = httpClient.newCall(requestBuilder.build()).execute().body().string();
            JSONObject jObj = new JSONObject(content);
            // Keys absent from the reply give empty strings through optString.
            user.nickname = jObj.optString("screen_name");
            user.avatarUrl = jObj.optString("profile_image_url");
        } catch (Throwable t) {
            Log.e("xxx", "", t);
        }
    }

    @Override
    public void onCancel() {
        Log.e("xxx", "weibo登录取消");
        LoginFlow.postLoginFailure(activity, handler, dialog, null);
    }

    @Override
    public void onComplete(final Oauth2AccessToken token){
        if (token.isSessionValid()) {
            // Posting first makes dialog.show() run on the handler's thread; the network work then
            // moves to a background task.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                    final String accessToken = token.getAccessToken();
                    final String uid = token.getUid();
                    BackgroundTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ThirdPartyUser user = new ThirdPartyUser();
                                user.accessToken = accessToken;
                                user.openId = uid;
                                // A failed profile fetch does not stop the login, because
                                // loginWithVender needs only the open id.
                                fetchUserInfo(user);
                                LoginFlow.loginWithVender(activity, handler, dialog, user, 4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            Log.e("xxx", "weibo登录异常");
            LoginFlow.postLoginFailure(activity, handler, dialog, null);
        }
    }

    @Override
    public void onError(UiError error) {
        Log.e("xxx", "weibo登录失败:" + new Gson().toJson(error));
        // The SDK error is logged, but the callback receives null rather than its message.
        LoginFlow.postLoginFailure(activity, handler, dialog, null);
    }
}
