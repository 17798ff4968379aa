// Stand-in for the Baidu Mobads ad SDK (not served): feed ad loader. No ad server is reachable, so every load reports "no ad".
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNativeManager {
    public static final int ERROR_NO_AD = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        handler.post(() -> listener.onNoAd(ERROR_NO_AD, "no ad for " + adPlaceId));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
