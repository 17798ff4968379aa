// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): result of a self-rendered native ad load.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}
