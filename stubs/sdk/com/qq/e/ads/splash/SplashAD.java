// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): splash ad; fetchAndShowIn reports "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> listener.onNoAD(AdError.noAd(posId)));
    }
}
