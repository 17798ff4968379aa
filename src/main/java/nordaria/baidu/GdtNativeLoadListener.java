/*
 * Receives the result of one unified native load for the adapter. On success it wraps each
 * NativeUnifiedADData in a GdtNativeAdItem numbered from 1. All items share one NativeReportBridge
 * for show and click reports, and each gets its own NativeEventBridge for SDK events. It then
 * hands the list to the caller, appends it to the adapter's nativeAds and reports the fill count;
 * when there is no ad, it fails the caller and reports the error.
 */
package nordaria.baidu;

import android.content.Context;

import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.request.RequestResult;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import nordaria.nativead.GdtNativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeLoadListener implements NativeADUnifiedListener {
    /**
     * These fields are final and public so that the bridges created for each item can read the
     * load's context, adapter and item later.
     */
    public final Context context;
    public final GdtAdapter adapter;
    public final OnNativeAdLoadListener listener;
    public final RequestResult.SdkAdItem item;

    public GdtNativeLoadListener(GdtAdapter adapter, OnNativeAdLoadListener listener,
                                 Context context,
                                 RequestResult.SdkAdItem item) {
        this.adapter = adapter;
        this.listener = listener;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list fails the caller without a fill-error report.
        if (list == null || list.isEmpty()) {
            listener.onAdLoadFail("GTD AD load fail ad is null!");
            return;
        }
        ArrayList<GdtNativeAdItem> newAdItems = new ArrayList<>();

        if (list != null && list.size() > 0) {
            NativeReportBridge nativeReportBridge = new NativeReportBridge(this);
            // Positions start at 1, so three ads get 1, 2 and 3.
            int index = 1;
            for (NativeUnifiedADData page : list) {
                GdtNativeAdItem adItem = new GdtNativeAdItem(page, index);
                adItem.setReportListener(nativeReportBridge);
                adItem.setCustomRender(true);
                newAdItems.add(adItem);
                page.setNativeAdEventListener(new NativeEventBridge(this, adItem, page));
                index++;
            }
        }
        // The caller receives the items before they join the adapter's cache and before the fill
        // report is sent.
        listener.onAdLoad(newAdItems);
        GdtAdapter.getNativeAds(adapter).addAll(newAdItems);
        GdtAdapter.nativeLoadOkReport(adapter, context, item.filtrackUrls, newAdItems.size());
    }

    @Override
    public void onNoAD(AdError adError) {
        listener.onAdLoadFail("GTD errorCode " + adError.getErrorMsg());
        GdtAdapter.nativeLoadErrReport(adapter, context, item.filtrackUrls, adError.getErrorMsg());
    }
}
