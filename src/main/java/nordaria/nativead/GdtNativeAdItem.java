/*
 * Adapts a GDT NativeUnifiedADData to NativeAdItem. With customRender on, bindAdToView wraps the
 * caller's layout in the SDK's NativeAdContainer and hands clickable views to the SDK; with it
 * off, recordImpression installs clickListener instead. bindVideoView inflates a reusable video
 * layout, binds the SDK media view and forwards selected video events to adItemListener.
 * dispatchDownloadStatus turns the app status into onDownloadListener calls, and destroy releases
 * the ad data and drops that listener.
 */
package nordaria.nativead;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.felinksdk.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdItem extends NativeAdItem {

    /**
     * Every getter and lifecycle call reads it directly, so it must be non-null.
     */
    public NativeUnifiedADData adData;

    /**
     * Chooses between SDK binding in bindAdToView and local click listeners in recordImpression;
     * set it through setCustomRender before either call.
     */
    public boolean customRender = false;

    /**
     * Inflated once and reused on later binds.
     */
    public ViewGroup videoLayout;

    /**
     * Looked up in videoLayout on each bind and hidden.
     */
    public ViewGroup posterContainer;

    public GdtNativeAdItem(NativeUnifiedADData adData, int adIndex) {
        this.adData = adData;
        this.adIndex = adIndex;
    }

    @Override
    public void bindAdToView(ViewGroup convertView, List<View> viewList) {
        // Without customRender this method does nothing and viewList goes unused.
        if (customRender) {
            if (convertView != null) {
                // Requires exactly one child, and that child must be a ViewGroup; any other layout
                // only logs the requirement.
                if (convertView.getChildCount() == 1 && convertView.getChildAt(0) instanceof ViewGroup) {
                    // If the child is already the container from an earlier bind, it is bound
                    // directly, which avoids wrapping it twice.
                    if (!(convertView.getChildAt(0) instanceof NativeAdContainer)) {
                        NativeAdContainer container = (NativeAdContainer) LayoutInflater.from(convertView.getContext())
                                .inflate(R.layout.gdt_container_layout, null);
                        // Children and their layout params are collected before removeAllViews,
                        // because a view must be detached before it is re-added, and its original
                        // params keep its layout inside the container.
                        List<Pair<View, ViewGroup.LayoutParams>> childViews = new ArrayList<>();
                        for (int i = 0; i < convertView.getChildCount(); i++) {
                            View childView = convertView.getChildAt(i);
                            ViewGroup.LayoutParams params = childView.getLayoutParams();
                            childViews.add(new Pair<>(childView, params));
                        }
                        convertView.removeAllViews();
                        for (int i = 0; i < childViews.size(); i++) {
                            container.addView(childViews.get(i).first, childViews.get(i).second);
                        }
                        convertView.addView(container);
                        // Binds through the new container and passes viewList to the SDK
                        // unchanged.
                        adData.bindAdToView(convertView.getContext(), container, null, viewList);
                    } else {
                        adData.bindAdToView(convertView.getContext(), (NativeAdContainer) convertView.getChildAt(0), null, viewList);
                    }
                } else {
                    // The message says GDT self-render 2.0 needs the passed view to wrap an empty
                    // ViewGroup layout; nothing is bound in this case.
                    Log.d("xxx", "GDT 自渲染2.0接入要求传入的视图下套一个空的ViewGroup布局,详见demo工程");
                }
            }
        }
    }

    @Override
    public void bindVideoView(final ViewGroup convertView, boolean isLeaveShow) {
        // Inflated lazily with a null root, so it starts detached.
        if (videoLayout == null) {
            videoLayout = (ViewGroup) LayoutInflater.from(convertView.getContext()).inflate(
                    R.layout.feed_video_gdt_layout, null);
        }
        // Detaches the layout by clearing its previous host, since a view can have only one
        // parent.
        if (videoLayout.getParent() != null) {
            ((ViewGroup) videoLayout.getParent()).removeAllViews();
        }
        if (videoLayout.getParent() == null) {
            posterContainer = (ViewGroup) videoLayout.findViewById(R.id.img_poster_contain);
            ImageView posterImage = (ImageView) videoLayout.findViewById(R.id.img_poster);

            if (posterContainer != null) {
                // Hidden on every bind, so the media view is what shows.
                posterContainer.setVisibility(View.GONE);
            }

            convertView.removeAllViews();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height sized to the
            // content.
            convertView.addView(videoLayout, new ViewGroup.LayoutParams(-1, -2));

            MediaView videoView = (MediaView) videoLayout.findViewById(R.id.gdt_media_view);
            // Autoplay is muted and user controls are enabled; the autoplay policy passes the raw
            // value 0.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setEnableUserControl(true)
                    .setAutoPlayPolicy(0)
                    .build();
            // Of the media callbacks, loaded, error, pause, start, resume and completed reach
            // adItemListener; init, ready, loading, stop and clicked only log.
            adData.bindMediaView(videoView, option, new NativeADMediaListener() {
                @Override
                public void onVideoLoaded(int duration) {
                    Log.d("xxx", "GDT onVideoLoaded: ");
                    if (adItemListener != null) {
                        adItemListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoReady() {
                   Log.d("xxx", "GDT onVideoReady: ");
                }

                @Override
                public void onVideoInit() {
                    Log.d("xxx", "GDT onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    Log.d("xxx", "GDT onVideoLoading: ");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d("xxx", "GDT onVideoError: " + error.toString());
                    if (adItemListener != null) {
                        // The error is forwarded as "code:message"; for example, code 100 with
                        // message timeout becomes "100:timeout".
                        adItemListener.onVideoError(error.getErrorCode() + ":" + error.getErrorMsg());
                    }
                }

                @Override
                public void onVideoPause() {
                    Log.d("xxx", "GDT onVideoPause: ");
                    if (adItemListener != null) {
                        adItemListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoStart() {
                    Log.d("xxx", "GDT onVideoStart: ");
                    if (adItemListener != null) {
                        adItemListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoStop() {
                    Log.d("xxx", "GDT onVideoStop: ");
                }

                @Override
                public void onVideoResume() {
                    Log.d("xxx", "GDT onVideoResume: ");
                    if (adItemListener != null) {
                        adItemListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("xxx", "GDT onVideoCompleted: ");
                    if (adItemListener != null) {
                        adItemListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoClicked() {
                    Log.d("xxx", "GDT onVideoClicked: ");

                }
            });
        }
    }

    public void dispatchDownloadStatus() {
        // Returns without calling anything when there is no listener or no ad data, or when the ad
        // is not an app ad.
        if (onDownloadListener == null || adData == null || !adData.isAppAd()) {
            return;
        }

        int appStatus = adData.getAppStatus();
        // The status must match a case exactly: 4 and 32 also pass the current progress, and any
        // other value, such as 12, calls nothing.
        switch (appStatus) {
            case 0:
                onDownloadListener.onIdle();
                break;
            case 1:
                onDownloadListener.onInstalled();
                break;
            case 2:
                onDownloadListener.onNeedUpgrade();
                break;
            case 4:
                onDownloadListener.onDownloadActive(adData.getProgress());
                break;
            case 8:
                onDownloadListener.onDownloadFinished();
                break;
            case 16:
                onDownloadListener.onDownloadFailed();
                break;
            case 32:
                onDownloadListener.onDownloadPaused(adData.getProgress());
                break;
            default:
                break;
        }
    }

    public void reportClick(Context context) {
        // Sends a click report with adIndex and the base class's last touch coordinates.
        reportListener.nativeAdOnClicked(context, adIndex, lastTouchDownXY);
    }

    public void setCustomRender(boolean custom) {
        this.customRender = custom;
    }

    @Override
    public void destroy() {
        adData.destroy();
        // Clearing the listener makes later dispatchDownloadStatus calls return early.
        onDownloadListener = null;
    }

    public void reportShow(Context context) {
        reportListener.nativeAdReportOnShow(context, adIndex);
    }

    @Override
    public void recordImpression(ViewGroup convertView, View closeView) {
        if (convertView == null) {
            return;
        }
        super.recordImpression(convertView, false);
        // Custom-rendered ads receive clicks through the SDK binding, so local listeners are added
        // only otherwise.
        if (!customRender) {
            convertView.setOnClickListener(clickListener);
            if (closeView != null) {
                closeView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Notifies only adItemListener and sends no click report itself; reportClick does that.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (adItemListener != null) {
                adItemListener.onAdClick();
            }
        }
    };


    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        // Returns an empty logo object rather than null.
        return new AdPlatformLogo();
    }

    @Override
    public int getAdType() {
        // Maps the SDK pattern type: 1 and 4 give 1, 2 gives 3, 3 gives 2, and anything else gives
        // 4.
        int adType = adData.getAdPatternType();
        int result;
        switch (adType) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 1;
                break;
            default:
                result = 4;
                break;
        }
        return result;
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public int getImageHeight() {
        // The size is not read from the SDK, so both dimensions are always 0.
        return 0;
    }

    @Override
    public String getImageUrl() {
        return adData.getImgUrl();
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
        return adData.getImgList();
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public boolean isDownloadApp() {
        return adData.isAppAd();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Only resume reaches the SDK; onPause does nothing.
        adData.resume();
    }

    @Override
    public void onScroll(int lastItemPosition, View view) {
    }

    @Override
    public void preLoadVideo() {
    }
}
