// Stand-in for the Dalneno ad SDK (not served): full-screen video ad callbacks.
package com.dalneno.adSdk.adListener;

public interface FlFullScreenVideoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String msg);
}
