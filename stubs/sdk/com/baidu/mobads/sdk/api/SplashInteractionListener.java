// Stand-in for the Baidu Mobads ad SDK (not served): splash callbacks.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
