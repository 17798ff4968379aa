// Stand-in for the Dalneno ad SDK (not served): result of showing a preloaded reward video (code, message).
package com.dalneno.adSdk.adListener;

public interface PreloadRewardVideoAdListener {
    void onShow(int code, String msg);
}
