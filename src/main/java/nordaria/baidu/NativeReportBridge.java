/*
 * Routes a native item's show and click reports to the adapter's native report helpers, using the
 * click and impression URLs of the load's item.
 */
package nordaria.baidu;

import android.content.Context;
import android.graphics.Point;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

public class NativeReportBridge implements NativeAdItem.ReportListener {
    public final GdtNativeLoadListener loadListener;

    public NativeReportBridge(GdtNativeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void nativeAdOnClicked(Context context, int position, float[] touch) {
        // touch must hold at least an x and a y value; both are truncated to int, so {12.7, 40.2}
        // gives point (12, 40).
        GdtAdapter.nativeClickReport(loadListener.adapter, context, loadListener.item.ctrackUrls, position, new Point((int) touch[0], (int) touch[1]));
    }

    @Override
    public void nativeAdReportOnShow(Context context, int position) {
        GdtAdapter.nativeShowReport(loadListener.adapter, context, loadListener.item.imptrackUrls, position);
    }
}
