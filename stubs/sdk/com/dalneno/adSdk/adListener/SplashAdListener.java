// Stand-in for the Dalneno ad SDK (not served): splash ad callbacks.
package com.dalneno.adSdk.adListener;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String msg);

    boolean onNordaRiaClickCallBack(String adClickUrl, Object adItemModel);
}
