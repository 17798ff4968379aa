// Stand-in for the Dalneno ad SDK (not served): result of a native ad load.
package com.dalneno.adSdk;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public interface OnNativeAdLoadListener {
    void onAdLoad(List<? extends NativeAdItem> list);

    void onAdLoadFail(String msg);
}
