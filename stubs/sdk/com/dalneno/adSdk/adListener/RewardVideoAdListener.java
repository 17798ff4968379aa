// Stand-in for the Dalneno ad SDK (not served): reward video ad callbacks.
package com.dalneno.adSdk.adListener;

public interface RewardVideoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onReward();

    void onVideoComplete();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
