// Stand-in for the Sina Weibo SDK (not served): makes the Weibo API. Neither the Weibo app nor its servers are reachable
// here, so authorisation ends in onError (on the main thread) and no user is ever signed in.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context ctx, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                String appKey = authInfo == null ? null : authInfo.appKey;
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(
                        new UiError(ERROR_NOT_AVAILABLE, "Weibo is not available", "appKey=" + appKey)));
            }

            /** authorize never starts a Weibo screen, so no result belongs to it. */
            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
