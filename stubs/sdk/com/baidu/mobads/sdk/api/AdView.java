// Stand-in for the Baidu Mobads ad SDK (not served): banner view. No ad server is reachable: once a listener is set it is told "no ad".
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    public void setListener(AdViewListener listener) {
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            handler.post(() -> listener.onAdFailed("no ad for " + adPlaceId));
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
