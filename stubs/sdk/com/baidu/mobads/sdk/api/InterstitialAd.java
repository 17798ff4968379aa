// Stand-in for the Baidu Mobads ad SDK (not served): interstitial ad. Loads report "no ad"; it is never ready.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        InterstitialAdListener l = listener;
        if (l != null) {
            handler.post(() -> l.onAdFailed("no ad for " + adPlaceId));
        }
    }

    public boolean isAdReady() {
        return false;
    }

    /** Never ready, so there is nothing to show. */
    public void showAd(Activity activity) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
