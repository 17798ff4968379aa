/*
 * Turns a Baidu native feed result into the host's native ad items. On success it reports fill
 * with the number of ads, wraps each response with its position and one shared click and show
 * reporter, and hands the list to the host listener. Failures and no-fill results become a single
 * error string.
 */
package nordaria.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.request.RequestResult;
import nordaria.nativead.BaiduNativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class FeedLoadListener implements BaiduNativeManager.FeedAdListener {

    public final BaiduAdapter adapter;
    public final OnNativeAdLoadListener listener;
    public final Context context;
    public final RequestResult.SdkAdItem item;

    public FeedLoadListener(BaiduAdapter baiduAdapter, OnNativeAdLoadListener onNativeAdLoadListener, Context context, RequestResult.SdkAdItem item) {
        this.adapter = baiduAdapter;
        this.listener = onNativeAdLoadListener;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // A null or empty list counts as a load failure, and no fill is reported.
        if (list == null || list.isEmpty()) {
            listener.onAdLoadFail("Baidu AD load fail ad is null!");
        } else {
            BaiduAdapter.reportRequestOkWithIndex(adapter, context, item.filtrackUrls, list.size());
            ArrayList adList = new ArrayList();
            if (list != null && list.size() > 0) {
                NativeReportListener reportListener = new NativeReportListener(this);
                // Indices start at 1, so three responses become items 1, 2 and 3; these indices
                // come back in click and show reports.
                int index = 1;
                for (NativeResponse adItem : list) {
                    BaiduNativeAdItem nativeAdItem = new BaiduNativeAdItem(adItem, index++);
                    nativeAdItem.setReportListener(reportListener);
                    adList.add(nativeAdItem);
                    // Only items of ad type 3 receive the adapter's NativeViewManager as their
                    // video controller.
                    if (nativeAdItem.getAdType() == 3) {
                        nativeAdItem.setVideoController(BaiduAdapter.getNativeViewManager(adapter));
                    }
                }
            }

            listener.onAdLoad(adList);
        }
    }

    @Override
    public void onNativeFail(int code, String message) {
        // Joins the code and message with a space, so code 7 with "no ad" gives "7 no ad"; onNoAd
        // builds the same string.
        listener.onAdLoadFail(code + " " + message);
    }

    @Override
    public void onNoAd(int code, String message) {
        listener.onAdLoadFail(code + " " + message);
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }
};
