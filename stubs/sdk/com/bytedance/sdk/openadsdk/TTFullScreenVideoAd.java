// Stand-in for the Pangle (ByteDance CSJ) ad SDK (not served): a full-screen video ad and its interaction callbacks.
package com.bytedance.sdk.openadsdk;

public interface TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
