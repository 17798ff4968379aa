package nordaria.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.DrawFeedVideoAdLoadListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;

import java.util.ArrayList;

import nordaria.util4.UrlReporter;

/**
 * One ad platform (Baidu, GDT, ...) behind the ad SDK: it loads and shows each kind of ad for an
 * ad item the ad server chose, and reports the item's tracking URLs (request, fill, show, click,
 * video) as the ad goes through its life.
 */
public abstract class AdAdapter {

    private static final String TAG = "AdAdapter";

    public abstract boolean checkPermission(Context context);

    public abstract boolean isThisTypeAd(Object adItem);

    public abstract ArrayList<String> getAdFillUrls(Object adItem);

    public abstract ArrayList<String> getAdShowUrls(Object adItem);

    public abstract boolean isNeedShowSplashCountdownView();

    public abstract void showSplashAd(Context context, Object adItem, ViewGroup container, ViewGroup areaView,
                                      TextView skipView, SplashAdListener listener, long timeout);

    public abstract void showBannerAd(Context context, Object adItem, ViewGroup container, BannerAdListener listener,
                                      Rect bannerExpectedSize, Context appContext);

    public abstract void showBannerAdWithNativeExpress(Context context, Object adItem, ViewGroup container,
                                                       BannerAdListener listener, Rect bannerExpectedSize, Context appContext);

    public abstract void loadNativeAd(Context context, AdRequestConfig config, Object adItem,
                                      OnNativeAdLoadListener listener, Context appContext);

    public abstract void loadInterstitialAd(Context context, Object adItem, ViewGroup anchorView, InterstitialAdListener listener);

    public abstract void showInterstitialAd(Activity activity);

    public abstract void loadRewardVideoAd(Context context, Object adItem, RewardVideoAdListener listener);

    public abstract void showRewardVideoAd(Activity activity);

    public abstract void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener listener);

    public abstract void loadFullScreenVideoAd(Context context, Object adItem, FlFullScreenVideoAdListener listener);

    public abstract void showFullScreenVideoAd(Activity activity);

    public abstract void onDestroy();

    /**
     * Draw-feed video ads are offered only by platforms that override this.
     */
    public void loadDrawFeedVideoAd(Activity activity, Object adItem, int ratio, DrawFeedVideoAdLoadListener listener) {
        Log.w(TAG, getClass().getSimpleName() + " has no draw-feed video ads");
    }

    /**
     * The host screen paused or resumed; platforms with playing ads override these.
     */
    public void onPause() {
        Log.d(TAG, getClass().getSimpleName() + " paused");
    }

    public void onResume() {
        Log.d(TAG, getClass().getSimpleName() + " resumed");
    }

    /**
     * Full screen width; the height keeps the banner's width:height.
     */
    public ViewGroup.LayoutParams getBannerViewLayoutParams(Context context, int width, int height) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int h = width > 0 && height > 0 ? screenWidth * height / width : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
    }

    // ---- tracking reports: each URL of the item's list is sent once

    private void send(String what, ArrayList<String> urls) {
        if (urls == null) {
            return;
        }
        Log.d(TAG, getClass().getSimpleName() + " " + what + ": " + urls.size() + " url(s)");
        for (String url : urls) {
            UrlReporter.sendRequest(url);
        }
    }

    public void reportOnRequest(Context context, ArrayList<String> urls) {
        send("request", urls);
    }

    public void reportOnRequest(Context context, ArrayList<String> urls, int count) {
        send("request of " + count, urls);
    }

    public void reportOnRequestOk(Context context, ArrayList<String> urls) {
        send("filled", urls);
    }

    public void reportOnRequestOk(Context context, ArrayList<String> urls, int count) {
        send("filled " + count, urls);
    }

    public void reportOnRequestErr(Context context, ArrayList<String> urls, String error) {
        send("not filled (" + error + ")", urls);
    }

    public void reportOnShow(Context context, ArrayList<String> urls, int index) {
        send("shown #" + index, urls);
    }

    public void reportOnClick(Context context, ArrayList<String> urls, Point point) {
        reportOnClick(context, urls, 0, point);
    }

    public void reportOnClick(Context context, ArrayList<String> urls, int index, Point point) {
        send("clicked #" + index + " at " + point, urls);
    }

    public void reportOnVideoStart(Context context, ArrayList<String> urls) {
        send("video started", urls);
    }

    public void reportOnVideoEnd(Context context, ArrayList<String> urls) {
        send("video ended", urls);
    }

    public void reportOnVideoClosed(Context context, ArrayList<String> urls) {
        send("video closed", urls);
    }
}
