// Stand-in for the Baidu Mobads ad SDK (not served): splash ad. loadAndShow reports "no ad" and shows nothing.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        handler.post(() -> listener.onAdFailed("no ad for " + adPlaceId));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
