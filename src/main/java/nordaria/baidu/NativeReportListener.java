/*
 * Forwards click and show events from native items to the adapter's reports, taking the click and
 * impression URLs from the feed listener's item.
 */
package nordaria.baidu;

import android.content.Context;
import android.graphics.Point;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

public class NativeReportListener implements NativeAdItem.ReportListener {
    public final FeedLoadListener loader;

    public NativeReportListener(FeedLoadListener feedLoadListener) {
        this.loader = feedLoadListener;
    }

    @Override
    public void nativeAdOnClicked(Context context, int index, float[] location) {
        // Click coordinates are truncated to ints, so (12.7, 30.2) becomes (12, 30).
        BaiduAdapter.reportNativeClick(loader.adapter, context, loader.item.ctrackUrls, index, new Point((int)location[0], (int)location[1]));
    }

    @Override
    public void nativeAdReportOnShow(Context context, int index) {
        BaiduAdapter.reportNativeShow(loader.adapter, context, loader.item.imptrackUrls, index);
    }
}
