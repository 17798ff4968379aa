/*
 * Exposes a NordaRiaSubItem from a request result through the NativeAdItem getters, mapping its
 * content and action codes to an ad type and a download flag and taking image data from its first
 * screenshot. recordImpression installs a touch listener that stores the press coordinates and a
 * click listener that reports them. Because a press comes before its click, each report carries
 * the position of the touch that caused it.
 */
package nordaria.nativead;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Dalneno ad sub-item. Rendering, video and lifecycle methods are no-ops, and only data,
 * impressions and clicks are handled.
 */
public class DalnenoNativeAdItem extends NativeAdItem {

    /**
     * Source of all getters; must be non-null, because the constructor reads extFields from it
     * straight away.
     */
    public RequestResult.NordaRiaItem.NordaRiaSubItem adItem;

    public DalnenoNativeAdItem(RequestResult.NordaRiaItem.NordaRiaSubItem adItem, int adIndex) {
        this.adItem = adItem;
        this.adIndex = adIndex;
        // Assigned once at construction, so if adItem.extFields is later replaced, the base class
        // field keeps the old reference.
        nordaRiaExtendData = adItem.extFields;
    }

    @Override
    public void bindAdToView(ViewGroup convertView, List<View> viewList) {

    }

    @Override
    public void bindVideoView(ViewGroup convertView, boolean isLeaveShow) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        AdPlatformLogo result = new AdPlatformLogo();
        result.adPlatformLogo = adItem.adPlatformIcon;
        return result;
    }

    @Override
    public int getAdType() {

        // Maps contentType to an ad type: 5 gives 2, 2 gives 0, 4 gives 1, and 3 or any other
        // value gives 4; for example, contentType 7 returns 4.
        if (adItem.contentType == 5) {
            return 2;
        } else if (adItem.contentType == 3) {
            return 4;
        } else if (adItem.contentType == 2) {
            return 0;
        } else if (adItem.contentType == 4) {
            return 1;
        } else {
            return 4;
        }
    }

    @Override
    public String getBrandName() {
        return adItem.adSourceMark;
    }

    @Override
    public String getDescription() {
        return adItem.desc;
    }

    @Override
    public String getIconUrl() {
        // Requires adItem.icon to be non-null.
        return adItem.icon.src;
    }

    @Override
    public int getImageHeight() {
        // Width, height and URL all come from the first screenshot; with no screenshots the height
        // and width are 0 and the URL is empty.
        if (adItem.screenshots != null && adItem.screenshots.size() > 0) {
            return adItem.screenshots.get(0).height;
        }
        return 0;
    }

    @Override
    public String getImageUrl() {
        if (adItem.screenshots != null && adItem.screenshots.size() > 0) {
            return adItem.screenshots.get(0).src;
        }
        return "";
    }

    @Override
    public int getImageWidth() {
        if (adItem.screenshots != null && adItem.screenshots.size() > 0) {
            return adItem.screenshots.get(0).width;
        }
        return 0;
    }

    @Override
    public List<String> getImgList() {
        // Returns a new list in screenshot order, which is empty rather than null when there are
        // no screenshots.
        List<String> splashImageUrls = new ArrayList<>();
        if (adItem.screenshots != null && adItem.screenshots.size() > 0) {
            for (RequestResult.NordaRiaItem.NordaRiaSubItem.Screenshot screenshot : adItem.screenshots) {
                splashImageUrls.add(screenshot.src);
            }
        }
        return splashImageUrls;
    }

    @Override
    public String getLogoUrl() {
        return adItem.adPlatformIcon;
    }

    @Override
    public String getTitle() {
        return adItem.title;
    }

    @Override
    public boolean isDownloadApp() {
        // Only actionName 12 or 13 marks a download app.
        return adItem.actionName == 12
                || adItem.actionName == 13;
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
        // A null container skips both the impression report and the listener setup.
        if (convertView == null) {
            return;
        }
        super.recordImpression(convertView, true);

        convertView.setOnClickListener(clickListener);
        // The touch listener is set alongside the click listener so each click report uses the
        // coordinates of the press that started it.
        convertView.setOnTouchListener(touchListener);
        if (closeView != null) {
            closeView.setOnClickListener(clickListener);
            closeView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Sends only the click report; unlike the other items it notifies no SDK and no item listener.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reportListener.nativeAdOnClicked(
                    v.getContext(), adIndex, lastTouchDownXY);
        }
    };

    //触摸监听
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN updates the shared coordinates; moves and lifts leave them at the
            // press position.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastTouchDownXY[0] = event.getX();
                lastTouchDownXY[1] = event.getY();
            }
            // Returning false leaves the event unconsumed, so the view still runs its normal click
            // handling and clickListener fires.
            return false;
        }
    };
}
