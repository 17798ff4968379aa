// Stand-in for the QQ open SDK (not served): fetches the signed-in user's profile; the QQ servers are not reachable,
// so the listener gets onError (on the main thread).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public static final int ERROR_NETWORK = -2;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = token == null ? null : token.openId;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new UiError(ERROR_NETWORK, "QQ server not reachable", "openid=" + openId)));
    }
}
