// Stand-in for the QQ open SDK (not served): its entry point. Neither the QQ app nor the QQ servers are reachable here,
// so a login ends in onError (on the main thread) and no user is ever signed in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.UIListenerManager;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        UIListenerManager.getInstance().setListenerWithRequestCode(REQUEST_LOGIN, listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            IUiListener pending = UIListenerManager.getInstance().getListnerWithRequestCode(REQUEST_LOGIN);
            if (pending != null) {
                pending.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available", null));
            }
        });
        return 0;
    }

    /** No QQ screen is ever started, so no result belongs to this SDK. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.accessToken = accessToken;
        try {
            token.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
        } catch (NumberFormatException e) {
            token.expireTimeMillis = 0;
        }
    }

    public QQToken getQQToken() {
        return token;
    }
}
