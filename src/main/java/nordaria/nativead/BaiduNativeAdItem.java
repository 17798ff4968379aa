/*
 * Adapts a Baidu SDK NativeResponse to the NativeAdItem contract: metadata getters read straight
 * from the response, and getAdType and isDownloadApp derive their values from it. bindVideoView
 * inflates a reusable video layout, moves it into the caller's container and hands the response to
 * the XNativeView found there. Pause, resume, scroll and destroy forward to a NativeViewManager
 * only once setVideoController has run and bindVideoView has found the video view.
 * recordImpression reports the impression and installs clickListener, which forwards each click to
 * the SDK, the report listener and the item listener.
 */
package nordaria.nativead;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.felinksdk.R;

import nordaria.baidu.NativeViewManager;

import java.util.List;

public class BaiduNativeAdItem extends NativeAdItem {

    /**
     * Must be non-null: every getter and the click handler call it directly.
     */
    public NativeResponse nativeResponse;

    /**
     * Set only by bindVideoView, when the inflated layout contains the video view; while it is
     * null the lifecycle forwards do nothing.
     */
    public XNativeView nativeVideoView;
    /**
     * Injected through setVideoController; pause, resume, scroll and destroy use it only when
     * nativeVideoView is also set.
     */
    public NativeViewManager videoController;
    /**
     * Inflated once and reused, so rebinding moves the same views instead of creating new ones.
     */
    public ViewGroup videoLayout;
    /**
     * Checked by bindVideoView before it schedules its delayed callback.
     */
    public boolean rendered = false;

    public BaiduNativeAdItem(NativeResponse nativeResponse, int adIndex) {
        this.adIndex = adIndex;
        this.nativeResponse = nativeResponse;
    }

    public void setVideoController(NativeViewManager videoController) {
        this.videoController = videoController;
    }

    @Override
    public void bindAdToView(ViewGroup convertView, List<View> views) {
    }

    @Override
    public void bindVideoView(ViewGroup convertView, boolean isLeaveShow) {
        // Inflated lazily with a null root, so the layout starts detached and gets layout
        // parameters only when added below.
        if (videoLayout == null) {
            videoLayout = (ViewGroup) LayoutInflater.from(convertView.getContext()).inflate(
                    R.layout.native_video_baidu_layout, null);
        }
        // A view can have only one parent, so the previous host is cleared to detach the layout;
        // this empties that whole parent, not just this layout.
        if (videoLayout.getParent() != null) {
            ((ViewGroup) videoLayout.getParent()).removeAllViews();
        }
        // True once the detach above has run; the guard keeps addView from throwing on a view that
        // is still attached.
        if (videoLayout.getParent() == null) {
            nativeVideoView = (XNativeView) videoLayout.findViewById(R.id.baidu_feed_video_view);
            // If the layout lacks the video view id, convertView is left untouched and
            // nativeVideoView stays null.
            if (nativeVideoView != null) {
                convertView.removeAllViews();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height
                // sized to the content.
                convertView.addView(videoLayout, new ViewGroup.LayoutParams(-1, -2));

                nativeVideoView.setNativeItem(nativeResponse);
            }
        }
        // While rendered is false, a callback is posted 50 ms later; it only logs, and only when
        // the video view exists.
        if (!rendered) {
            convertView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeVideoView != null) {
                        Log.e("xxx", "baiduVideoView.render() " + adIndex);
                    }
                }
            }, 50);
        }
    }

    @Override
    public void destroy() {
        // Releases views through the controller; does nothing if bindVideoView never found the
        // video view or no controller was set.
        if (nativeVideoView != null && videoController != null) {
            videoController.clearViews();
        }
    }

    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        AdPlatformLogo result = new AdPlatformLogo();
        result.adPlatformLogo = nativeResponse.getBaiduLogoUrl();
        return result;
    }

    @Override
    public int getAdType() {
        // Checked in order, so a video response returns 3 even with several pictures; a non-video
        // one with 3 multi-pic URLs returns 2, with 2 URLs and an image URL returns 1, and with
        // neither returns 0.
        if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
            return 3;
        } else if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 2) {
            return 2;
        } else if (!TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getBrandName() {
        return nativeResponse.getBrandName();
    }

    @Override
    public String getDescription() {
        return nativeResponse.getDesc();
    }

    @Override
    public String getIconUrl() {
        return nativeResponse.getIconUrl();
    }

    @Override
    public int getImageHeight() {
        return nativeResponse.getMainPicHeight();
    }

    @Override
    public String getImageUrl() {
        return nativeResponse.getImageUrl();
    }

    @Override
    public int getImageWidth() {
        return nativeResponse.getMainPicWidth();
    }

    @Override
    public List<String> getImgList() {
        return nativeResponse.getMultiPicUrls();
    }

    @Override
    public String getLogoUrl() {
        return nativeResponse.getAdLogoUrl();
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public boolean isDownloadApp() {
        // True only when all four app fields are non-empty; one empty field, such as the privacy
        // link, makes it false.
        return !TextUtils.isEmpty(nativeResponse.getAppVersion())
                && !TextUtils.isEmpty(nativeResponse.getPublisher())
                && !TextUtils.isEmpty(nativeResponse.getAppPrivacyLink())
                && !TextUtils.isEmpty(nativeResponse.getAppPermissionLink());
    }

    @Override
    public void onPause() {
        if (nativeVideoView != null && videoController != null) {
            videoController.pause();
        }
    }

    @Override
    public void onResume() {
        if (nativeVideoView != null && videoController != null) {
            videoController.resume();
        }
    }

    @Override
    public void onScroll(int lastItemPosition, View view) {
        // Ignores both arguments and only asks the controller to re-render, if a video is bound.
        if (nativeVideoView != null && videoController != null) {
            videoController.renderBestView();
        }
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
        // Base bookkeeping runs first, then the SDK records its own impression for the same
        // container.
        nativeResponse.recordImpression(convertView);

        convertView.setOnClickListener(clickListener);
        if (closeView != null) {
            // The close view shares clickListener, so tapping it also counts as an ad click.
            closeView.setOnClickListener(clickListener);
        }
    }

    /**
     * On each click the SDK handles it first, then a click report with adIndex and the base
     * class's lastTouchDownXY, then the optional item listener.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nativeResponse.handleClick(v);
            reportListener.nativeAdOnClicked(
                    v.getContext(), adIndex, lastTouchDownXY);

            if (adItemListener != null) {
                adItemListener.onAdClick();
            }
        }
    };
}
