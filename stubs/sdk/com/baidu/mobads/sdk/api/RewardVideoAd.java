// Stand-in for the Baidu Mobads ad SDK (not served): reward video ad. Loads report "no ad"; it is never ready.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> listener.onAdFailed("no ad for " + adPlaceId));
    }

    public boolean isReady() {
        return false;
    }

    /** Never ready, so there is nothing to show. */
    public void show() {
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
