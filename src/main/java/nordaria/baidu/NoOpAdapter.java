/*
 * Implements every AdAdapter operation as a no-op. Nothing is loaded or shown, no SDK is
 * initialised, and no listener passed in is ever called.
 */
package nordaria.baidu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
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
import nordaria.core.AdAdapter;
import nordaria.core.AdRequestConfig;

import java.util.ArrayList;

/**
 * Adapter that loads and shows no ads.
 */
public class NoOpAdapter extends AdAdapter {
    /**
     * Takes the same arguments as BaiduAdapter.initSdk but initialises nothing and sets no flag.
     */
    public static void initSdk(Context context, String sdkPartnerId) {
    }

    @Override
    public boolean checkPermission(Context context) {
        // Always false, so the permission check for this adapter always fails.
        return false;
    }

    @Override
    public boolean isThisTypeAd(Object adItem) {
        // Claims no item, so a caller that chooses adapters by isThisTypeAd never picks this one.
        return false;
    }
    @Override
    public ArrayList<String> getAdFillUrls(Object adItem) {
        // Returns null rather than an empty list, so callers must handle null; getAdShowUrls does
        // the same.
        return null;
    }
    @Override
    public ArrayList<String> getAdShowUrls(Object adItem) {
        return null;
    }

    @Override
    public void showSplashAd(Context context, Object adItem, ViewGroup container, ViewGroup areaView, TextView skipView, SplashAdListener listener, long defTimeout) {

    }

    @Override
    public boolean isNeedShowSplashCountdownView() {
        return false;
    }

    @Override
    public void showInterstitialAd(final Activity activity) {
    }

    /**
     * The load methods return without calling their listener, so a caller waiting for onAdReady,
     * onAdLoad or a failure gets no callback at all.
     */
    @Override
    public void loadInterstitialAd(final Context context, final Object adItem, ViewGroup anchorView, final InterstitialAdListener listener) {
    }

    @Override
    public void loadDrawFeedVideoAd(Activity activity, Object adItem, int ratio, DrawFeedVideoAdLoadListener listener) {
    }

    @Override
    public void loadNativeAd(final Context context, AdRequestConfig config, Object adItem, final OnNativeAdLoadListener listener, Context appContext) {
    }

    @Override
    public void loadFullScreenVideoAd(Context context, Object adItem, FlFullScreenVideoAdListener listener) {

    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {

    }

    @Override
    public void loadRewardVideoAd(final Context context, Object adItem, final RewardVideoAdListener listener) {
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
    }

    /**
     * Unlike BaiduAdapter, this does not tell the preload listener that preloading is unsupported.
     */
    @Override
    public void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener preloadRewardVideoAdListener) {
    }

    @Override
    public void showBannerAd(final Context context, Object adItem, final ViewGroup container, final BannerAdListener listener, Rect bannerExpectedSize, Context appContext) {
    }
    @Override
    public void showBannerAdWithNativeExpress(final Context context, Object adItem, final ViewGroup container, final BannerAdListener listener, Rect bannerExpectedSize, Context appContext) {
    }
    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
