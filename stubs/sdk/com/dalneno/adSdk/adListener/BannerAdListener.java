// Stand-in for the Dalneno ad SDK (not served): banner ad callbacks.
package com.dalneno.adSdk.adListener;

public interface BannerAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdClosed();

    void onAdFailed(String msg);

    boolean onNordaRiaClickCallBack(String adClickUrl, Object adItemModel);
}
