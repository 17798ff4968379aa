/*
 * Forwards the SDK's events for one unified native item. Exposure and click first report through
 * the item and then notify its listener, if set. Errors go only to the listener, with a prefix,
 * and status changes make app ads dispatch their download status. The load listener is held only
 * to reach the load's context.
 */
package nordaria.baidu;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import nordaria.nativead.GdtNativeAdItem;

public class NativeEventBridge implements NativeADEventListener {
    public final GdtNativeLoadListener loadListener;
    public final GdtNativeAdItem adItem;
    public final NativeUnifiedADData page;

    public NativeEventBridge(GdtNativeLoadListener gdtNativeLoadListener, GdtNativeAdItem adItem, NativeUnifiedADData page) {
        this.loadListener = gdtNativeLoadListener;
        this.adItem = adItem;
        this.page = page;
    }

    @Override
    public void onADExposed() {
        adItem.reportShow(loadListener.context);
        if (adItem.getAdItemListener() != null) {
            adItem.getAdItemListener().onAdPresent();
        }
    }

    @Override
    public void onADClicked() {
        adItem.reportClick(loadListener.context);
        if (adItem.getAdItemListener() != null) {
            adItem.getAdItemListener().onAdClick();
        }
    }

    @Override
    public void onADError(AdError adError) {
        if (adItem != null) {
            if (adItem.getAdItemListener() != null) {
                adItem.getAdItemListener().onADError("GDT AD " + adError.getErrorMsg());
            }
        }
    }

    @Override
    public void onADStatusChanged() {
        // Status changes are ignored for ads that are not app ads.
        if (page.isAppAd()) {
            if (adItem != null) {
                adItem.dispatchDownloadStatus();
            }
        }
    }
}
