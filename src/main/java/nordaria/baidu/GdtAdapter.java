/*
 * Connects one ad platform's SDK (GDTAdSdk and the com.qq.e classes) to the AdAdapter contract.
 * Each load or show method takes a RequestResult.SdkAdItem and creates the platform ad object for
 * its adPid. It then attaches a platform listener that forwards events to the caller's listener
 * and reports request, fill, show, click and video events through the tracking URL lists the item
 * carries. Ads that are shown later (reward video, interstitial, full-screen video, banner and
 * express banner view) live in instance fields, so each load replaces the stored ad and the
 * matching show method acts on whatever is stored. initSdk must run before checkPermission returns
 * true, and the static helpers at the end let the native-ad listener classes reach fields and
 * report methods through an adapter reference.
 */
package nordaria.baidu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import nordaria.core.AdAdapter;
import nordaria.core.AdRequestConfig;
import nordaria.nativead.ExpressNativeAdItem;
import nordaria.nativead.GdtNativeAdItem;
import nordaria.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdtAdapter extends AdAdapter {
    /**
     * Replaced on every unified native load, and the listener built with it carries that load's
     * context and item.
     */
    public NativeUnifiedAD nativeUnifiedAd;
    /**
     * Holds only the latest reward video, which showRewardVideoAd and showPreloadRewardVideoAd
     * play.
     */
    public RewardVideoAD rewardVideoAd;
    /**
     * interstitialAd and fullScreenVideoAd are both UnifiedInterstitialAD. loadInterstitialAd
     * clears both before requesting, so after that call only the kind just requested is set, and
     * showInterstitialAd can tell which one to show.
     */
    public UnifiedInterstitialAD interstitialAd;
    public UnifiedInterstitialAD fullScreenVideoAd;
    /**
     * The banner currently attached to a container. showBannerAd detaches and destroys it before
     * building the next one.
     */
    public UnifiedBannerView bannerView;
    /**
     * The single express view used as a banner by showBannerAdWithNativeExpress. It is destroyed
     * when the next one loads and in onDestroy.
     */
    public NativeExpressADView expressView = null;
    /**
     * Collects unified native items from every load, appended by GdtNativeLoadListener through
     * getNativeAds. It is emptied only when a request config asks to clear the cache.
     */
    public ArrayList<GdtNativeAdItem> nativeAds = new ArrayList<>();
    /**
     * Static, so one initSdk call marks the SDK ready for every adapter instance in the process.
     */
    public static boolean sdkInitialized;

    /**
     * Readiness here means only that initSdk has run in this process; no Android permission is
     * looked up.
     */
    @Override
    public boolean checkPermission(Context context) {
        return sdkInitialized;
    }

    /**
     * Must run before any load. The flag is set only after GDTAdSdk.init returns, so an exception
     * from init leaves it false.
     */
    public static void initSdk(Context context, String appId) {
        GDTAdSdk.init(context, appId);
        sdkInitialized = true;
    }

    @Override
    public boolean isNeedShowSplashCountdownView() {
        return false;
    }

    /**
     * Claims only SdkAdItem objects whose adPlatformId is 62; any other object, including null,
     * gives false.
     */
    @Override
    public boolean isThisTypeAd(Object object) {
        if (object != null && (object instanceof RequestResult.SdkAdItem)) {
            return ((RequestResult.SdkAdItem) object).adPlatformId == 62;
        }
        return false;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object object) {
        // Expects an SdkAdItem, as isThisTypeAd confirms. Any other object makes the cast throw,
        // and the same holds for getAdFillUrls.
        return ((RequestResult.SdkAdItem) object).imptrackUrls;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object object) {
        return ((RequestResult.SdkAdItem) object).filtrackUrls;
    }

    /**
     * Needs an Activity: with any other context it logs and returns without notifying
     * splashAdListener or sending a request report. The ad is fetched into a RelativeLayout found
     * inside layoutAppLogo, and layoutSplashInfo is not touched.
     */
    @Override
    public void showSplashAd(Context context, Object object, ViewGroup layoutSplashInfo, ViewGroup layoutAppLogo, TextView tvskip, SplashAdListener splashAdListener, long timeout) {
        if (!(context instanceof Activity)) {
            Log.e("xxx", "GDT Splash AD context need Activity");
            return;
        }
        final RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                splashAdListener.onAdDismissed();
            }

            @Override
            public void onNoAD(AdError adError) {
                // A no-fill both fails the caller and sends an error report to the fill tracking
                // URLs.
                splashAdListener.onAdFailed("GDT onNoAD " + adError.getErrorMsg());
                splashErrReport(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
                Log.e("xxx", "onNoAD: " + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                // For items with isGuide == 1, the caller's skip TextView is lifted 50dp from the
                // bottom and made visible. Its layout params must be RelativeLayout params or the
                // cast throws.
                if (adItem.isGuide == 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvskip.getLayoutParams();
                    layoutParams.bottomMargin = ThreadUtils.dp2px(context, 50.0F);
                    tvskip.setVisibility(View.VISIBLE);
                }
                // Fill success for a splash is reported only when it presents, not when it loads.
                splashPresentOkReport(GdtAdapter.this, context, adItem.filtrackUrls);
                splashAdListener.onAdPresent();
            }

            @Override
            public void onADClicked() {
                splashAdListener.onAdClick();
                // This callback receives no touch position, so the click is reported at point (0,
                // 0), as are all banner, interstitial and reward clicks below.
                GdtAdapter.this.reportOnClick(context, adItem.ctrackUrls, new Point(0, 0));
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {

            }
        };
        // Clamps the timeout to 3000–5000 ms: 2000 becomes 3000, 4200 stays 4200 and 8000 becomes
        // 5000. Any long too large for an int lands in the 5000 branch, so the cast only ever sees
        // values in range.
        int timeoutMillis;
        if (timeout <= 3000) {
            timeoutMillis = 3000;
        } else if (timeout >= 5000) {
            timeoutMillis = 5000;
        } else {
            timeoutMillis = (int) timeout;
        }
        SplashAD splashAd = new SplashAD((Activity) context, adItem.adPid, listener, timeoutMillis);
        // layoutAppLogo must contain a RelativeLayout with id sdk_splash_ad_contain; otherwise a
        // null is passed or the cast throws.
        splashAd.fetchAndShowIn((RelativeLayout) layoutAppLogo.findViewById(R.id.sdk_splash_ad_contain));
        // The request report goes out after the fetch starts, once for every splash that passed
        // the Activity check.
        reportOnRequest(context, adItem.reqtrackUrls);
    }

    /**
     * Routes by sdkCreativeType: 3 or 32 go to the express loader and 41 to the unified loader.
     * Any other value fails the caller at once, with no request report.
     */
    @Override
    public void loadNativeAd(Context context, AdRequestConfig adRequestConfig, Object object, OnNativeAdLoadListener nativeAdLoadListener, Context adContext) {
        RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        if (adItem.sdkCreativeType == 3 || adItem.sdkCreativeType == 32) {
            loadNativeExpressAd(context, adRequestConfig, object, nativeAdLoadListener, adContext);
        } else if (adItem.sdkCreativeType == 41) {
            loadNativeUnifiedAd(context, adRequestConfig, nativeAdLoadListener, adItem, adContext);
        } else {
            nativeAdLoadListener.onAdLoadFail("GDT err: can not resolve sdkCreativeType = " + adItem.sdkCreativeType);
        }
    }

    public final void loadNativeUnifiedAd(Context context, AdRequestConfig adRequestConfig, OnNativeAdLoadListener nativeAdLoadListener, RequestResult.SdkAdItem adItem, Context adContext) {
        // Without the clear flag, items from earlier loads stay in nativeAds and new ones are
        // appended after them.
        if (adRequestConfig.needClearCache()) {
            nativeAds.clear();
        }
        // A new NativeUnifiedAD is created for each load, so its listener reports through this
        // call's listener, context and item.
        nativeUnifiedAd = new NativeUnifiedAD(adContext, adItem.adPid, new GdtNativeLoadListener(this, nativeAdLoadListener, context, adItem));
        nativeUnifiedAd.setMaxVideoDuration(60);
        // The same ad count goes to loadData and to the request report, so the report states how
        // many ads were asked for.
        nativeUnifiedAd.loadData(adRequestConfig.getAdCount());
        reportOnRequest(context, adItem.reqtrackUrls, adRequestConfig.getAdCount());
    }

    /**
     * Each call builds its own listener and position map, so separate express loads share no state
     * and nothing is stored in the adapter's fields.
     */
    public final void loadNativeExpressAd(final Context context, AdRequestConfig adRequestConfig, Object object, final OnNativeAdLoadListener nativeAdLoadListener, Context adContext) {
        // Maps each delivered view's hashCode to its position in the list. The exposure, click and
        // close callbacks receive only the view, and use this map to report the right position and
        // find the right item.
        final SparseIntArray mNativeExpressADViewIntegerSparseArray = new SparseIntArray();
        final RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            // Set in onADLoaded and null before then, which onADClosed checks.
            ArrayList<ExpressNativeAdItem> expressNativeAdItems;

            @Override
            public void onNoAD(AdError adError) {
                nativeAdLoadListener.onAdLoadFail(adError.getErrorMsg());
                expressLoadErrReport(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty result fails the caller but sends no fill-error report, unlike
                // onNoAD.
                if (list == null || list.size() == 0) {
                    nativeAdLoadListener.onAdLoadFail("loadNativeExpressAd list is null!");
                    return;
                }
                expressNativeAdItems = new ArrayList<>();
                int i = 0;
                for (NativeExpressADView nativeExpressADView : list) {
                    // Positions start at 0 here and double as the index into expressNativeAdItems
                    // used by onADClosed; for example, the third view gets 2.
                    mNativeExpressADViewIntegerSparseArray.put(nativeExpressADView.hashCode(), i);
                    ExpressNativeAdItem expressNativeAdItem = new ExpressNativeAdItem(nativeExpressADView, i);
                    expressNativeAdItems.add(expressNativeAdItem);
                    // Each view is rendered as soon as it is wrapped, before the caller receives
                    // the list.
                    nativeExpressADView.render();
                    i++;
                }
                // The caller receives the items before the fill report, which carries their count,
                // for example 3 for three views.
                nativeAdLoadListener.onAdLoad(expressNativeAdItems);
                expressLoadedReport(GdtAdapter.this, context, adItem.filtrackUrls, expressNativeAdItems.size());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // Fires per view and can arrive after onAdLoad has already delivered the items. It
                // sends no error report.
                nativeAdLoadListener.onAdLoadFail("loadNativeExpressAd GDT onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                int index = nativeExpressADView.hashCode();
                // A view missing from the map reads as position 0, the default of
                // SparseIntArray.get. The click handler below looks up positions the same way.
                expressExposureReport(GdtAdapter.this, context, adItem.imptrackUrls, mNativeExpressADViewIntegerSparseArray.get(index));
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                int index = nativeExpressADView.hashCode();
                expressClickReport(GdtAdapter.this, context, adItem.ctrackUrls, mNativeExpressADViewIntegerSparseArray.get(index), new Point(0, 0));
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // The closed view is hidden first. The item's own listener is told only when the
                // mapped position is inside the delivered list and that item has a listener set.
                nativeExpressADView.setVisibility(View.GONE);
                int index = nativeExpressADView.hashCode();
                index = mNativeExpressADViewIntegerSparseArray.get(index);
                if (expressNativeAdItems != null && index >= 0 && index < expressNativeAdItems.size()) {
                    ExpressNativeAdItem expressNativeAdItem = expressNativeAdItems.get(index);
                    if (expressNativeAdItem != null && expressNativeAdItem.adItemListener != null) {
                        expressNativeAdItem.adItemListener.onAdClose();
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        };
        // A non-positive size asks the SDK for full width or automatic height; for example, width
        // 0 and height 250 gives FULL_WIDTH by 250.
        int expressWidth = adRequestConfig.width <= 0 ? ADSize.FULL_WIDTH : adRequestConfig.width;
        int expressHeight = adRequestConfig.height <= 0 ? ADSize.AUTO_HEIGHT : adRequestConfig.height;
        NativeExpressAD adCard = new NativeExpressAD(adContext, new ADSize(expressWidth, expressHeight), adItem.adPid, listener);
        // Video creatives use auto-play policy 0 and start muted.
        adCard.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        adCard.loadAD(adRequestConfig.getAdCount());

        // The request report here carries no count, unlike the unified loader's.
        reportOnRequest(context, adItem.reqtrackUrls);
    }

    /**
     * Rejects a non-Activity context through the listener before any request is made, because
     * requestRewardVideo casts the context to Activity.
     */
    @Override
    public void loadRewardVideoAd(final Context context, Object object, final RewardVideoAdListener listener) {
        final RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        if (!(context instanceof Activity)) {
            listener.onAdFailed("GDT RewardVideo ad need context is Activity");
            return;
        }
        requestRewardVideo(context, listener, adItem, adItem.adPid);
    }

    /**
     * Plays the stored reward video on the main thread with no result callback.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        playRewardVideoWhenReady(null);
    }

    /**
     * Shows the stored full-screen ad on the main thread only while the SDK still reports it
     * valid. An invalid ad is only logged, and with no stored ad nothing happens.
     */
    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        if (fullScreenVideoAd != null) {
            if (fullScreenVideoAd.isValid()) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fullScreenVideoAd.showFullScreenAD(activity);
                    }
                });
            } else {
                Log.e("xxxx", "showFullScreenVideoAd is not valid");
            }
        }
    }

    /**
     * Same path as showRewardVideoAd, but the listener receives the outcome code and message.
     */
    @Override
    public void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener listener) {
        playRewardVideoWhenReady(listener);
    }

    @Override
    public void loadFullScreenVideoAd(final Context context, Object object, FlFullScreenVideoAdListener adListener) {
        RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        if (!(context instanceof Activity)) {
            adListener.onAdFailed("GDT FullScreenVideo ad need context is Activity");
            return;
        }
        String posId = adItem.adPid;
        // Only the full-screen listener is passed, so requestFullScreenVideo notifies that
        // listener alone.
        requestFullScreenVideo(context, adListener, null, adItem, posId);
    }

    @Override
    public void loadInterstitialAd(final Context context, Object object, ViewGroup viewGroup, InterstitialAdListener adListener) {
        RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        if (!(context instanceof Activity)) {
            adListener.onAdFailed("GDT Interstitial ad need context is Activity");
            return;
        }
        // Both interstitial-type ads are destroyed and cleared before the new request. Without
        // this, showInterstitialAd, which checks interstitialAd first, could show an older
        // interstitial in place of a newly loaded full-screen ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.destroy();
        }
        fullScreenVideoAd = null;
        String posId = adItem.adPid;
        // Creative type 22 is served as a full-screen video that reports to the interstitial
        // listener; every other type is a regular interstitial.
        if (adItem.sdkCreativeType == 22) {
            requestFullScreenVideo(context, null, adListener, adItem, posId);
        } else {
            requestInterstitial(context, adListener, adItem, posId);
        }
    }

    /**
     * Prefers interstitialAd, shown without a validity check. fullScreenVideoAd is shown only when
     * no interstitial is stored and the SDK reports it valid. Both shows run on the main thread.
     */
    @Override
    public void showInterstitialAd(final Activity activity) {
        if (interstitialAd != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            });
        } else if (fullScreenVideoAd != null) {
            if (fullScreenVideoAd.isValid()) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fullScreenVideoAd.showFullScreenAD(activity);
                    }
                });
            } else {
                Log.e("xxxx", "showInterstitialAd is not valid");
            }
        }
    }

    /**
     * Needs an Activity both for UnifiedBannerView and for the display-size lookup in
     * createBannerLayoutParams.
     */
    @Override
    public void showBannerAd(final Context context, Object object, final ViewGroup bannerContainer, final BannerAdListener adListener, Rect padding, Context adContext) {
        if (!(context instanceof Activity)) {
            adListener.onAdFailed("GDT Banner ad need context is Activity");
            return;
        }
        // The previous banner is removed from this container and destroyed before the new one is
        // built, so only one banner view is live.
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        final RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        String posId = adItem.adPid;
        bannerView = new UnifiedBannerView((Activity) context, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                adListener.onAdFailed(adError.getErrorMsg());
                bannerRequestErr(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Fill is reported when an ad arrives, and then the caller is told the banner is
                // present.
                bannerRequestOk(GdtAdapter.this, context, adItem.filtrackUrls);
                adListener.onAdPresent();
            }

            @Override
            public void onADClosed() {
                // Closing hides the whole container. A later showBannerAd makes it visible
                // again.
                bannerContainer.setVisibility(View.GONE);
                adListener.onAdClosed();
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClicked() {
                adListener.onAdClick();
                GdtAdapter.this.reportOnClick(context, adItem.ctrackUrls, new Point(0, 0));
            }
        });
        FrameLayout.LayoutParams bannerLayoutParams = createBannerLayoutParams(context);
        // The container is made visible and the banner added before loadAD, which undoes a GONE
        // left by an earlier close.
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.addView(bannerView, bannerLayoutParams);

        bannerView.loadAD();

        // The request report goes out after loadAD starts, for every banner that passed the
        // Activity check.
        reportOnRequest(context, adItem.reqtrackUrls);
    }

    /**
     * Sizes the banner to the full display width at a 6.4:1 ratio; a display 1080 pixels wide
     * gives 1080 / 6.4 = 168.75, rounded to 169 pixels high. The context must be an Activity or
     * the cast throws.
     */
    public final FrameLayout.LayoutParams createBannerLayoutParams(Context context) {
        Point point = new Point();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * Shows one express ad as a banner. Unlike showBannerAd it has no Activity check, and it
     * applies optional padding to the container.
     */
    @Override
    public void showBannerAdWithNativeExpress(final Context context,
                                              Object object, final ViewGroup bannerContainer,
                                              final BannerAdListener adListener, final Rect padding, Context adContext) {
        final RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) object;
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                adListener.onAdFailed(adError.getErrorMsg());
                expressBannerErrReport(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                adListener.onAdFailed("GDT onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                adListener.onAdClick();
                GdtAdapter.this.reportOnClick(context, adItem.ctrackUrls, new Point(0, 0));
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                adListener.onAdClosed();
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only one express banner is kept: the previous view is destroyed and the first
                // loaded view takes its place, which assumes the list has at least one view.
                if (expressView != null) {
                    expressView.destroy();
                }
                expressView = list.get(0);
                expressView.render();
                // Earlier children are cleared so the express view ends up as the container's only
                // child.
                if (bannerContainer.getChildCount() > 0) {
                    bannerContainer.removeAllViews();
                }
                // Each Rect side is passed through dp2px before setPadding. A null padding leaves
                // the container's current padding as it is.
                if (padding != null) {
                    int l = ThreadUtils.dp2px(context, padding.left);
                    int r = ThreadUtils.dp2px(context, padding.right);
                    int t = ThreadUtils.dp2px(context, padding.top);
                    int b = ThreadUtils.dp2px(context, padding.bottom);
                    bannerContainer.setPadding(l, t, r, b);
                }
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(expressView);
                expressBannerOkReport(GdtAdapter.this, context, adItem.filtrackUrls);
                adListener.onAdPresent();
            }
        };
        // Always requests exactly one ad at full width and automatic height, whatever the request
        // config says.
        NativeExpressAD adCard = new NativeExpressAD(adContext, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adItem.adPid, listener);
        adCard.loadAD(1);

        reportOnRequest(context, adItem.reqtrackUrls);
    }

    /**
     * Serves both loadFullScreenVideoAd and the type-22 path of loadInterstitialAd. In those calls
     * exactly one of the two listeners is non-null, and each callback notifies whichever is set.
     */
    public final void requestFullScreenVideo(final Context context,
                                        final FlFullScreenVideoAdListener fullScreenVideoAdListener,
                                        final InterstitialAdListener interstitialAdListener,
                                        final RequestResult.SdkAdItem adItem, final String posId) {

        UnifiedInterstitialADListener fullScreenVideoAdListener2 = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // An interstitial caller counts the ad as both present and ready when it is
                // received, while a full-screen caller gets only onAdPresent.
                if (fullScreenVideoAdListener != null) {
                    fullScreenVideoAdListener.onAdPresent();
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdPresent();
                    interstitialAdListener.onAdReady();
                }
                fullScreenOkReport(GdtAdapter.this, context, adItem.filtrackUrls);
            }

            @Override
            public void onVideoCached() {//插屏广告视频文件下载完成

            }

            @Override
            public void onNoAD(AdError adError) {
                if (fullScreenVideoAdListener != null) {
                    fullScreenVideoAdListener.onAdFailed(adError.getErrorMsg());
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdFailed(adError.getErrorMsg());
                }
                fullScreenErrReport(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                if (fullScreenVideoAdListener != null) {
                    fullScreenVideoAdListener.onAdClick();
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdClick();
                }
                GdtAdapter.this.reportOnClick(context, adItem.ctrackUrls, new Point(0, 0));
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (fullScreenVideoAdListener != null) {
                    fullScreenVideoAdListener.onAdDismissed();
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdDismissed();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                // A render failure fails the caller and sends an error report to the fill URLs
                // with a fixed message.
                if (fullScreenVideoAdListener != null) {
                    fullScreenVideoAdListener.onAdFailed("FullScreenVideoAd 2.0 onRenderFail");
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdFailed("FullScreenVideoAd 2.0 onRenderFail");
                }
                fullScreenRenderFailReport(GdtAdapter.this, context, adItem.filtrackUrls, "FullScreenVideoAd 2.0 onRenderFail");
            }
        };
        // The previous full-screen ad is destroyed before the field is replaced, keeping one live
        // instance.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.destroy();
        }
        // The cast needs an Activity, which both callers check first. Video then starts muted.
        fullScreenVideoAd = new UnifiedInterstitialAD((Activity) context, posId, fullScreenVideoAdListener2); // 传入Activity
        fullScreenVideoAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .build());
        fullScreenVideoAd.loadFullScreenAD();

        // The request report goes out once per full-screen or type-22 request, after loading
        // starts.
        reportOnRequest(context, adItem.reqtrackUrls);
    }

    public final void requestInterstitial(final Context context,
                                     final InterstitialAdListener adListener,
                                     final RequestResult.SdkAdItem adItem, String posId) {
        // A one-element array lets the listener, created before the ad exists, reach the ad it
        // belongs to. The slot is filled before loadAD is called.
        final UnifiedInterstitialAD[] interstitialAdHolder = new UnifiedInterstitialAD[1];
        UnifiedInterstitialADListener interstitialAdListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The caller is told the ad is present and then ready, with the fill report sent
                // between the two.
                adListener.onAdPresent();
                interstitialOkReport(GdtAdapter.this, context, adItem.filtrackUrls);
                adListener.onAdReady();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                adListener.onAdFailed(adError.getErrorMsg());
                interstitialNoAdErrReport(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                adListener.onAdClick();
                GdtAdapter.this.reportOnClick(context, adItem.ctrackUrls, new Point(0, 0));
                // A click closes the interstitial right after it is reported. The close acts on
                // the interstitial this listener belongs to.
                interstitialAdHolder[0].close();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                adListener.onAdDismissed();
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                adListener.onAdFailed("InterstitialAd onRenderFail");
                interstitialRenderErrReport(GdtAdapter.this, context, adItem.filtrackUrls, "InterstitialAd onRenderFail");
            }
        };
        // loadInterstitialAd, the only caller here, has already destroyed the previous
        // interstitial before this assignment.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, posId, interstitialAdListener);
        interstitialAdHolder[0] = interstitialAd;
        interstitialAd.loadAD();

        reportOnRequest(context, adItem.reqtrackUrls);
    }

    /**
     * These static accessors expose adapter fields to classes that hold only an adapter reference;
     * GdtNativeLoadListener uses getNativeAds to append loaded items.
     */
    public static UnifiedInterstitialAD getInterstitialAd(GdtAdapter adapter) {
        return adapter.interstitialAd;
    }

    public static UnifiedInterstitialAD getFullScreenVideoAd(GdtAdapter adapter) {
        return adapter.fullScreenVideoAd;
    }

    public static RewardVideoAD getRewardVideoAd(GdtAdapter adapter) {
        return adapter.rewardVideoAd;
    }

    public static ArrayList<GdtNativeAdItem> getNativeAds(GdtAdapter adapter) {
        return adapter.nativeAds;
    }

    /**
     * Loads a reward video into rewardVideoAd. The context must be an Activity, which
     * loadRewardVideoAd checks.
     */
    public final void requestRewardVideo(final Context context,
                                    final RewardVideoAdListener adListener,
                                    final RequestResult.SdkAdItem adItem, String posId) {
        RewardVideoADListener rewardVideoAdListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // onADLoad counts as fill: the caller is told the ad is present and the fill URLs
                // get a success report.
                adListener.onAdPresent();
                rewardVideoOkReport(GdtAdapter.this, context, adItem.filtrackUrls);
            }

            @Override
            public void onVideoCached() {
                // Caching of the video file is passed on as download success; playback still needs
                // a separate show call.
                adListener.onVideoDownloadSuccess();
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                // Exposure, not onADShow, triggers the video-start report.
                rewardVideoStartReport(GdtAdapter.this, context, adItem.videoStartTrackUrls);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                adListener.onReward();
            }

            @Override
            public void onADClick() {
                adListener.onAdClick();
                GdtAdapter.this.reportOnClick(context, adItem.ctrackUrls, new Point(0, 0));
            }

            @Override
            public void onVideoComplete() {
                adListener.onVideoComplete();
                // Video end and close each report to their own URL lists, not to the fill list.
                rewardVideoEndReport(GdtAdapter.this, context, adItem.videoEndTrackUrls);
            }

            @Override
            public void onADClose() {
                adListener.onAdDismissed();
                rewardVideoClosedReport(GdtAdapter.this, context, adItem.videoClosedTrackUrls);
            }

            @Override
            public void onError(AdError adError) {
                adListener.onAdFailed(adError.getErrorMsg());
                rewardVideoErrReport(GdtAdapter.this, context, adItem.filtrackUrls, adError.getErrorMsg());
            }
        };
        // Any earlier reward video in the field is replaced, so the show methods reach only the
        // latest one.
        rewardVideoAd = new RewardVideoAD((Activity) context, posId, rewardVideoAdListener);
        rewardVideoAd.loadAD();

        reportOnRequest(context, adItem.reqtrackUrls);
    }

    /**
     * Result codes sent to the preload listener are 3 when nothing was loaded (sent at once on the
     * calling thread), 0 when shown and 1 when loaded but no longer valid. An ad that has already
     * been shown gets no callback.
     */
    public final void playRewardVideoWhenReady(final PreloadRewardVideoAdListener preloadRewardVideoAdListener) {
        if (rewardVideoAd == null) {
            if (preloadRewardVideoAdListener != null) {
                preloadRewardVideoAdListener.onShow(3, "GDT RewardVideoAD is null.");
            }

            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The field is read again inside the runnable because it runs later on the main
                // thread, by which time the ad may have been replaced or already shown.
                if (rewardVideoAd != null && !rewardVideoAd.hasShown()) {
                    if (rewardVideoAd.isValid()) {
                        rewardVideoAd.showAD();

                        if (preloadRewardVideoAdListener != null) {
                            preloadRewardVideoAdListener.onShow(0, "GDT RewardVideoAD is shown successfully.");
                        }
                    } else {
                        if (preloadRewardVideoAdListener != null) {
                            preloadRewardVideoAdListener.onShow(1, "GDT RewardVideoAD is Expired.");
                        }
                    }
                }
            }
        });
    }

    /**
     * Releases the express banner view, the banner and both interstitial-type ads, each only if
     * set.
     */
    @Override
    public void onDestroy() {
        if (expressView != null) {
            expressView.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.destroy();
        }
    }

    /**
     * Returns the view it stored so the call can be used as an expression.
     */
    public static NativeExpressADView setExpressView(GdtAdapter adapter, NativeExpressADView nativeExpressADView) {
        adapter.expressView = nativeExpressADView;
        return nativeExpressADView;
    }

    public static NativeExpressADView getExpressView(GdtAdapter adapter) {
        return adapter.expressView;
    }

    /**
     * Forwards to the SDK's global setting, so the value applies process-wide rather than per
     * adapter.
     */
    public static void setAppInstallCollect(final boolean enable) {
        GlobalSetting.setEnableCollectAppInstallStatus(enable);
    }

    // No-op for this platform.
    public static void setUnsupportedOption(boolean enable) {
    }

    //region 广点通数据上报
    public static void fullScreenOkReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls) {
        // Each helper below forwards to one AdAdapter report method. Ok and error helpers use fill
        // URLs, show helpers use impression URLs, click helpers use click URLs, and the video
        // helpers use their own start, end and closed lists. Counts, indexes and points are passed
        // through unchanged.
        adapter.reportOnRequestOk(context, fillUrls);
    }

    public static void fullScreenErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void fullScreenRenderFailReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void interstitialOkReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls) {
        adapter.reportOnRequestOk(context, fillUrls);
    }

    public static void interstitialNoAdErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void interstitialRenderErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void rewardVideoOkReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls) {
        adapter.reportOnRequestOk(context, fillUrls);
    }

    public static void rewardVideoErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void rewardVideoClosedReport(GdtAdapter adapter, Context context, ArrayList<String> videoClosedTrackUrls) {
        adapter.reportOnVideoClosed(context, videoClosedTrackUrls);
    }

    public static void rewardVideoEndReport(GdtAdapter adapter, Context context, ArrayList<String> videoEndTrackUrls) {
        adapter.reportOnVideoEnd(context, videoEndTrackUrls);
    }

    public static void rewardVideoStartReport(GdtAdapter adapter, Context context, ArrayList<String> videoStartTrackUrls) {
        adapter.reportOnVideoStart(context, videoStartTrackUrls);
    }

    public static void expressLoadErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void expressLoadedReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, int count) {
        adapter.reportOnRequestOk(context, fillUrls, count);
    }

    public static void expressExposureReport(GdtAdapter adapter, Context context, ArrayList<String> imptrackUrls, int index) {
        // Index is the item position, which starts at 0 for express items and at 1 for unified
        // native items.
        adapter.reportOnShow(context, imptrackUrls, index);
    }

    public static void expressClickReport(GdtAdapter adapter, Context context, ArrayList<String> clickUrls, int index, Point point) {
        adapter.reportOnClick(context, clickUrls, index, point);
    }

    public static void expressBannerErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void expressBannerOkReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls) {
        adapter.reportOnRequestOk(context, fillUrls);
    }

    public static void bannerRequestErr(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void bannerRequestOk(GdtAdapter adapter, Context context, ArrayList<String> fillUrls) {
        adapter.reportOnRequestOk(context, fillUrls);
    }

    public static void nativeLoadOkReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, int count) {
        adapter.reportOnRequestOk(context, fillUrls, count);
    }

    public static void nativeLoadErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }

    public static void nativeShowReport(GdtAdapter adapter, Context context, ArrayList<String> imptrackUrls, int index) {
        adapter.reportOnShow(context, imptrackUrls, index);
    }

    public static void nativeClickReport(GdtAdapter adapter, Context context, ArrayList<String> clickUrls, int index, Point point) {
        adapter.reportOnClick(context, clickUrls, index, point);
    }

    public static void splashPresentOkReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls) {
        adapter.reportOnRequestOk(context, fillUrls);
    }

    public static void splashErrReport(GdtAdapter adapter, Context context, ArrayList<String> fillUrls, String error) {
        adapter.reportOnRequestErr(context, fillUrls, error);
    }
    //endregion
}
