// Stand-in for the Dalneno ad SDK (not served): callbacks of one native ad item.
package com.dalneno.adSdk.adListener;

public interface NativeAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdClose();

    void onADError(String msg);

    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(String msg);

    boolean onNordaRiaClickCallBack(String adClickUrl, Object adItemModel);
}
