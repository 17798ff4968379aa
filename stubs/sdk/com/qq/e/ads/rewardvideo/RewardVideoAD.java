// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): reward video ad; loadAD reports "no ad", it is never valid.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> listener.onError(AdError.noAd(posId)));
    }

    public boolean isValid() {
        return false;
    }

    public boolean hasShown() {
        return false;
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAD() {
    }
}
