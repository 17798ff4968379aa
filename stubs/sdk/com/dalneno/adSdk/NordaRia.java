// Stand-in for the Dalneno ad SDK (not served): the ad loader. No ad server is reachable, so every load reports "no ad" to its listener
// (on the main thread, as the SDK does); nothing is ever shown.
package com.dalneno.adSdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;

public class NordaRia {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static String noAd(AdSetting setting) {
        return "no ad for " + (setting == null ? null : setting.adPid);
    }

    public void loadNativeAd(AdSetting setting, OnNativeAdLoadListener listener) {
        handler.post(() -> listener.onAdLoadFail(noAd(setting)));
    }

    public void showSplashAd(AdSetting setting, SplashAdListener listener) {
        handler.post(() -> listener.onAdFailed(noAd(setting)));
    }

    public void showBannerAd(AdSetting setting, BannerAdListener listener) {
        handler.post(() -> listener.onAdFailed(noAd(setting)));
    }

    public void loadRewardVideoAd(AdSetting setting, RewardVideoAdListener listener) {
        handler.post(() -> listener.onAdFailed(noAd(setting)));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showRewardVideoAd(Activity activity) {
    }

    /** Drops the callbacks that have not been delivered yet. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
