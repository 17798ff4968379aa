// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): interstitial and full-screen video ad; loads report "no ad", it is never valid.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        handler.post(() -> listener.onNoAD(AdError.noAd(posId)));
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return false;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showFullScreenAD(Activity activity) {
    }

    /** Nothing is shown, so there is nothing to close. */
    public void close() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
