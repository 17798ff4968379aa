// Stand-in for the Dalneno ad SDK (not served): interstitial ad callbacks.
package com.dalneno.adSdk.adListener;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String msg);
}
