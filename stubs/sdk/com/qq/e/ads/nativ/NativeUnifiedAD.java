// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): self-rendered native ad loader; loadData reports "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadData(int count) {
        handler.post(() -> listener.onNoAD(AdError.noAd(posId)));
    }
}
