/*
 * Wraps a prebuilt NativeExpressADView so a feed can host it like any NativeAdItem; both bind
 * methods simply move the view into the given container. The constructor marks the item as
 * express, the metadata getters return fixed empty values, and every lifecycle hook except destroy
 * does nothing.
 */
package nordaria.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class ExpressNativeAdItem extends NativeAdItem {

    /**
     * The SDK-rendered view; it must be non-null for destroy, which calls it without a check.
     */
    public NativeExpressADView expressView;

    public ExpressNativeAdItem(NativeExpressADView expressView, int adIndex) {
        // Sets the base class's express flag at construction.
        this.isNativeExpress = true;
        this.expressView = expressView;
        this.adIndex = adIndex;
    }

    @Override
    public void bindAdToView(ViewGroup convertView, List<View> viewList) {
        if (expressView != null) {
            // Detaches the view from its previous host by clearing that host entirely, since a
            // view can belong to only one parent.
            if (expressView.getParent() != null) {
                ((ViewGroup) expressView.getParent()).removeAllViews();
            }
            if (expressView.getParent() == null) {
                convertView.removeAllViews();
                convertView.addView(expressView);
            }
        }
    }

    @Override
    public void bindVideoView(ViewGroup convertView, boolean isLeaveShow) {
        // Performs the same move as bindAdToView; express ads have no separate video layout.
        if (expressView != null) {
            if (expressView.getParent() != null) {
                ((ViewGroup) expressView.getParent()).removeAllViews();
            }
            if (expressView.getParent() == null) {
                convertView.removeAllViews();
                convertView.addView(expressView);
            }
        }
    }

    @Override
    public void destroy() {
        expressView.destroy();
    }

    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        // Unlike the other items, this returns null rather than an empty logo, so callers must
        // check for it.
        return null;
    }

    @Override
    public int getAdType() {
        // Fixed at 1 whatever the content is.
        return 1;
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public String getLogoUrl() {
        return "";
    }

    @Override
    public List<String> getImgList() {
        return new ArrayList<>();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onScroll(int lastItemPosition, View view) {

    }

    @Override
    public void preLoadVideo() {

    }

    @Override
    public void recordImpression(ViewGroup convertView, View closeView) {
        // Attaches no click listeners, and passes convertView to the base class even when it is
        // null.
        super.recordImpression(convertView, false);
    }
}
