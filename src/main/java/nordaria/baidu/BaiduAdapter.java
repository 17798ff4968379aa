/*
 * Connects the host framework's AdAdapter calls to the Baidu mobile ads SDK for splash,
 * interstitial, native feed, reward video and banner ads. Each load or show call casts the item to
 * RequestResult.SdkAdItem, builds the SDK object from its adPid, and fires the item's tracking URL
 * lists for request, fill, click, show, video end and close. SDK callbacks are passed on to the
 * host's listeners. The SDK objects are kept in fields so later show, pause and destroy calls can
 * reach them, and the static bridges let the banner, feed and report classes in this package use
 * those fields. initSdk must run first, because checkPermission only returns the flag that initSdk
 * sets.
 */
package nordaria.baidu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;
import nordaria.core.AdAdapter;
import nordaria.core.AdRequestConfig;
import nordaria.util.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaiduAdapter extends AdAdapter {
    /**
     * Builds the SDK config with the given app id, initialises it, then sets the static flag that
     * every instance shares. Nothing here clears the flag, so after one call checkPermission
     * returns true for all adapters in the process.
     */
    public static void initSdk(Context context, String sdkPartnerId) {
        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid(sdkPartnerId).build(context);
        config.init();
        sdkInitialized = true;
    }

    /**
     * Holds the most recent banner view created by BannerLoader; onDestroy destroys it.
     */
    public AdView bannerView;
    /**
     * Video controller that FeedLoadListener gives to native items of type 3. It stays null until
     * setNativeViewManager is called.
     */
    public NativeViewManager nativeViewManager;
    /**
     * Replaced on each loadInterstitialAd call, which destroys the previous instance first.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set by loadRewardVideoAd and cleared by onDestroy. Once it is null, the failure callback
     * returns early.
     */
    public RewardVideoAd rewardVideoAd;
    /**
     * Created on each showSplashAd call and destroyed on the next onResume.
     */
    public SplashAd splashAd;
    /**
     * BannerAdListener2 sets this to true on the first show callback; nothing here resets it.
     */
    public boolean bannerShown = false;
    /**
     * Counts reward video attempts. It is set to 1 after the first load and raised after each
     * failure with an empty message; a retry happens only while it is below 4.
     */
    public int failCount = 0;
    public static boolean sdkInitialized = false;

    /**
     * The static bridges from here down let the loader and listener classes read and write this
     * adapter's fields and trigger its inherited report methods.
     */
    public static ViewGroup.LayoutParams buildBannerLayoutParams(BaiduAdapter adapter, Context context, int width, int height) {
        return adapter.getBannerViewLayoutParams(context, width, height);
    }

    public static AdView setBannerView(BaiduAdapter adapter, AdView view) {
        adapter.bannerView = view;
        return view;
    }

    public static RequestResult.SdkAdItem getAdItem(BaiduAdapter adapter) {
        return adapter.adItem;
    }

    public static void reportSplashRequestOk(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static void reportRequestOkWithIndex(BaiduAdapter adapter, Context context, ArrayList urls, int count) {
        adapter.reportOnRequestOk(context, urls, count);
    }

    public static void reportNativeClick(BaiduAdapter adapter, Context context, ArrayList urls, int index, Point point) {
        adapter.reportOnClick(context, urls, index, point);
    }

    public static void reportRequestErr(BaiduAdapter adapter, Context context, ArrayList urls, String error) {
        adapter.reportOnRequestErr(context, urls, error);
    }

    public static boolean setBannerShown(BaiduAdapter adapter, boolean shown) {
        adapter.bannerShown = shown;
        return shown;
    }

    public static int getFailCount(BaiduAdapter adapter) {
        return adapter.failCount;
    }

    public static void reportRequestOkVideo(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static void reportNativeShow(BaiduAdapter adapter, Context context, ArrayList urls, int index) {
        adapter.reportOnShow(context, urls, index);
    }

    /**
     * Post-increments, so it returns the count from before the increase; the retry path does not
     * use the result.
     */
    public static int increaseFailCount(BaiduAdapter adapter) {
        return adapter.failCount++;
    }

    public static void reportVideoClosed(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnVideoClosed(context, urls);
    }

    public static RewardVideoAd getRewardVideoAd(BaiduAdapter adapter) {
        return adapter.rewardVideoAd;
    }

    public static void reportVideoEnd(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnVideoEnd(context, urls);
    }

    public static NativeViewManager getNativeViewManager(BaiduAdapter adapter) {
        return adapter.nativeViewManager;
    }

    public static void reportBannerRequestOk(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static AdView getBannerView(BaiduAdapter adapter) {
        return adapter.bannerView;
    }

    public static void reportRequest(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnRequest(context, urls);
    }

    public static void reportInterstitialRequestOk(BaiduAdapter adapter, Context context, ArrayList urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static boolean isBannerShown(BaiduAdapter adapter) {
        return adapter.bannerShown;
    }

    public static InterstitialAd getInterstitialAd(BaiduAdapter adapter) {
        return adapter.interstitialAd;
    }

    public static WeakReference getContextRef(BaiduAdapter adapter) {
        return adapter.contextRef;
    }

    @Override
    public boolean checkPermission(Context context) {
        return sdkInitialized;
    }

    @Override
    public boolean isThisTypeAd(Object adItem) {
        // Matches only SdkAdItem instances whose platform id is 61.
        return adItem != null && adItem instanceof RequestResult.SdkAdItem
                        && ((RequestResult.SdkAdItem) adItem).adPlatformId == 61;
    }
    /**
     * Casts without a check, so callers must pass an SdkAdItem or get a ClassCastException. The
     * same holds for getAdShowUrls.
     */
    @Override
    public ArrayList<String> getAdFillUrls(Object adItem) {
        return ((RequestResult.SdkAdItem) adItem).filtrackUrls;
    }
    @Override
    public ArrayList<String> getAdShowUrls(Object adItem) {
        return ((RequestResult.SdkAdItem) adItem).imptrackUrls;
    }

    @Override
    public void showSplashAd(Context context, Object adItem, ViewGroup container, ViewGroup areaView, TextView skipView, SplashAdListener listener, long defTimeout) {
        final RequestResult.SdkAdItem item = (RequestResult.SdkAdItem)adItem;

        // A new listener is built for each call, so the click guard below applies to one splash
        // only.
        final SplashInteractionListener interactionListener = new SplashInteractionListener() {
            public Boolean clicked = false;
            @Override
            public void onAdDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdPresent() {
                // Fill URLs are reported only once the splash is on screen, not when it finishes
                // loading.
                reportSplashRequestOk(BaiduAdapter.this, context, item.filtrackUrls);
                listener.onAdPresent();
            }

            @Override
            public void onAdFailed(String s) {
                listener.onAdFailed(s);
                reportRequestErr(BaiduAdapter.this, context, item.filtrackUrls, s);
            }

            @Override
            public void onAdClick() {
                // Only the first click is forwarded and tracked; later clicks on the same splash
                // are dropped. The click position is not known, so (0, 0) is reported.
                synchronized (clicked) {
                    if (clicked == false) {
                        clicked = true;

                        listener.onAdClick();
                        reportOnClick(context, item.ctrackUrls, new Point(0, 0));
                    }
                }
            }

            // Closing the landing page ends the splash the same way a dismissal does, so the host
            // can receive onAdDismissed from either path.
            @Override
            public void onLpClosed() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onADLoaded() {

            }
        };

        // The SDK extras are a fixed timeout, download info and dialog frame, plus a click region
        // and a display region that depend on the item.
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.addExtra("timeout", "4200");
        builder.addExtra("displayDownloadInfo", "true");
        // A clickScope of 0 turns region clicks off; any other value, such as 1 or 2, turns them
        // on.
        if (item.clickScope == 0) {
            builder.addExtra("region_click", "false");
        } else {
            builder.addExtra("region_click", "true");
        }
        // Only an isGuide of exactly 1 enables the display region; 0, 2 or any other value
        // disables it.
        if (item.isGuide == 1) {
            builder.addExtra("display_region", "true");
        } else {
            builder.addExtra("display_region", "false");
        }
        builder.addExtra("use_dialog_frame", "true");
        RequestParameters requestParameters = builder.build();
        splashAd = new SplashAd(context, item.adPid, requestParameters, interactionListener);

        // The view with id sdk_splash_ad_contain inside areaView must be a RelativeLayout, or the
        // cast throws. The request is reported only after loadAndShow has started.
        splashAd.loadAndShow((RelativeLayout)(areaView.findViewById(R.id.sdk_splash_ad_contain)));
        reportOnRequest(context, item.reqtrackUrls);
    }

    @Override
    public boolean isNeedShowSplashCountdownView() {
        return false;
    }

    /**
     * If the ad is ready, it is shown on the UI thread. If not, a new load starts and nothing is
     * shown, so the caller has to call again after onAdReady. Before loadInterstitialAd has run,
     * this does nothing.
     */
    @Override
    public void showInterstitialAd(final Activity activity) {
        if (interstitialAd != null) {
            if (interstitialAd.isAdReady()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInterstitialAd(BaiduAdapter.this).showAd(activity);
                    }
                });
            } else {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void loadInterstitialAd(final Context context, final Object adItem, ViewGroup anchorView, final InterstitialAdListener listener) {
        Log.e("xxx", " load baidu interstitial");
        final RequestResult.SdkAdItem item = (RequestResult.SdkAdItem)adItem;
        // Destroys any earlier interstitial so that this adapter holds only one live instance.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, item.adPid);
        interstitialAd.setListener(new com.baidu.mobads.sdk.api.InterstitialAdListener() {
            @Override
            public void onAdReady() {
                listener.onAdReady();
            }

            @Override
            public void onAdPresent() {
                Log.e("xxx", "baidu onAdPresent");
                listener.onAdPresent();
                // Fill is reported when the ad is presented, after the host listener has been
                // told.
                reportInterstitialRequestOk(BaiduAdapter.this, context, item.filtrackUrls);
            }

            @Override
            public void onAdDismissed() {
                Log.e("xxx", "onAdDismissed ");
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("xxx", "baidu interstitial ad fail " + s);
                // Unlike the splash path, failures here are only forwarded and are not sent to the
                // error report.
                listener.onAdFailed(s);

            }

            @Override
            public void onAdClick(InterstitialAd ad) {
                listener.onAdClick();
                reportOnClick(context, item.ctrackUrls, new Point(0, 0));
            }
        });
        // Loading starts at once; the ad appears only when a later showInterstitialAd finds it
        // ready.
        interstitialAd.loadAd();
        reportOnRequest(context, item.reqtrackUrls);
    }

    @Override
    public void loadNativeAd(final Context context, AdRequestConfig config, Object adItem, final OnNativeAdLoadListener listener, Context appContext) {
        final RequestResult.SdkAdItem item = (RequestResult.SdkAdItem)adItem;

        // A new manager is created for each call. Its results go to FeedLoadListener, which wraps
        // them and reports fill.
        final BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, item.adPid);
        final RequestParameters params = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNativeManager.loadFeedAd(params, new FeedLoadListener(this, listener, context, item));
        // The request report includes the number of ads asked for in config.
        reportOnRequest(context, item.reqtrackUrls, config.getAdCount());
    }

    @Override
    public void loadFullScreenVideoAd(Context context, Object adItem, FlFullScreenVideoAdListener listener) {

    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {

    }

    @Override
    public void loadRewardVideoAd(final Context context, Object adItem, final RewardVideoAdListener listener) {
        Log.e("xxx", " load baidu rewardVideo");
        final RequestResult.SdkAdItem item = (RequestResult.SdkAdItem)adItem;

        // These are stored for the handler, which reports fill later without access to this
        // method's locals. The context is held weakly so the adapter does not keep it alive.
        this.adItem = item;
        contextRef = new WeakReference<>(context);
        rewardVideoAd = new RewardVideoAd(context, item.adPid, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void playCompletion() {
                // The reward is granted when playback completes, followed by completion and the
                // video end report; onRewardVerify is ignored.
                listener.onReward();
                listener.onVideoComplete();
                reportVideoEnd(BaiduAdapter.this, context, item.videoEndTrackUrls);
            }

            @Override
            public void onRewardVerify(boolean b) {
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.e("xxx", "baidu rewardVideo onVideoDownloadSuccess");
                listener.onVideoDownloadSuccess();
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e("xxx", "baidu rewardVideo ad fail");
                listener.onAdFailed("baidu onVideoDownloadFailed");
            }

            @Override
            public void onAdClose(float v) {
                Log.e("xxx", "onAdDismissed ");
                listener.onAdDismissed();
                reportVideoClosed(BaiduAdapter.this, context, item.videoClosedTrackUrls);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
                reportOnClick(context, item.ctrackUrls, new Point(0, 0));

            }

            @Override
            public void onAdFailed(String s) {
                // Any failure first cancels the pending delayed presentation message.
                handler.removeMessages(0);
                // Once onDestroy has cleared the ad, the failure is dropped and the listener is
                // not told.
                if (getRewardVideoAd(BaiduAdapter.this) == null) {
                    return;
                }
                // Only failures with an empty message are retried: the load is repeated and a new
                // delayed message is posted. failCount starts at 1, so empty failures at counts 1,
                // 2 and 3 retry, while the one at count 4 is forwarded. That allows at most three
                // retries after the first load.
                if (TextUtils.isEmpty(s)) {
                    if (getFailCount(BaiduAdapter.this) < 4) {
                        Log.e("xxx", "onAdFailed fail count:" + getFailCount(BaiduAdapter.this));
                        getRewardVideoAd(BaiduAdapter.this).load();
                        Message msg = Message.obtain(handler, 0, listener);
                        handler.sendMessageDelayed(msg, 3000);
                    } else {
                        Log.e("xxx", "onAdFailed final fail count:" + getFailCount(BaiduAdapter.this));
                        listener.onAdFailed(s);
                    }
                    increaseFailCount(BaiduAdapter.this);
                } else {
                    // A failure with a non-empty message is forwarded at once, without a retry or
                    // a change to the count.
                    Log.e("xxx", "baidu RewardVideo ad fail " + s);
                    listener.onAdFailed(s);
                }
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdSkip(float v) {

            }
        });
        rewardVideoAd.load();
        // The listener is posted as message 0. If no failure removes it within 3000 ms, the
        // handler calls onAdPresent on this listener and reports fill. failCount is set to 1 only
        // after the load has started.
        Message msg = Message.obtain(handler, 0, listener);
        handler.sendMessageDelayed(msg, 3000);
        failCount = 1;
        reportOnRequest(context, item.reqtrackUrls);
    }

    /**
     * Must be called before loadNativeAd so that native items of type 3 get a video controller;
     * otherwise they receive null.
     */
    public void setNativeViewManager(NativeViewManager nativeViewManager) {
        this.nativeViewManager = nativeViewManager;
    }

    /**
     * Follows the same pattern as showInterstitialAd: show on the UI thread when ready, otherwise
     * reload. A reload here does not post a new delayed message or reset failCount.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd != null) {
            if (rewardVideoAd.isReady()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getRewardVideoAd(BaiduAdapter.this).show();
                    }
                });
            } else {
                rewardVideoAd.load();
            }
        }
    }

    @Override
    public void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener preloadRewardVideoAdListener) {
        if (preloadRewardVideoAdListener != null) {
            // Returns code 4 with a message instead of showing anything; a null listener is
            // ignored.
            preloadRewardVideoAdListener.onShow(4, "Baidu preload is not supported.");
        }
    }

    @Override
    public void showBannerAd(final Context context, Object adItem, final ViewGroup container, final BannerAdListener listener, Rect bannerExpectedSize, Context appContext) {
        Log.e("xxx", " show baidu banner  ");
        // Loading is deferred with container.post, so BannerLoader creates and attaches the AdView
        // on the UI thread when the container's queue runs it.
        container.post(new BannerLoader(this, adItem, context, listener, container));
    }
    @Override
    public void showBannerAdWithNativeExpress(final Context context, Object adItem, final ViewGroup container, final BannerAdListener listener, Rect bannerExpectedSize, Context appContext) {

    }
    
    /**
     * Removes the pending reward message, drops the reward ad so later failure callbacks stop
     * early, and destroys the banner and interstitial. The splash ad is handled in onResume
     * instead.
     */
    @Override
    public void onDestroy() {
        handler.removeMessages(0);
        rewardVideoAd = null;
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Destroys any splash ad still held and clears the field, so a second resume does nothing.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    /**
     * loadRewardVideoAd sets both fields for the handler's fill report. The handler reads adItem
     * only after contextRef has been checked, and the two are set together.
     */
    public RequestResult.SdkAdItem adItem = null;
    public WeakReference<Context> contextRef = null;

    // Fires 3 seconds after a reward video request unless cancelled by a failure callback
    public Handler handler = new Handler() {

        // Overriding dispatchMessage sends every message here, bypassing handleMessage and any
        // message callback. Only a RewardVideoAdListener payload is handled: it is told the ad is
        // present, and fill is reported while the weakly held context still exists. The handler
        // runs on the looper of the thread that constructed the adapter.
        @Override
        public void dispatchMessage(Message msg) {
            Log.e("xxx", "onAdFailedTimeoutHandler dispatchMessage currentTimeMillis:" + System.currentTimeMillis());
            if (msg.obj != null && msg.obj instanceof RewardVideoAdListener) {
                ((RewardVideoAdListener)msg.obj).onAdPresent();
                if (contextRef != null && contextRef.get() != null) {
                    reportRequestOkVideo(BaiduAdapter.this, contextRef.get(), adItem.filtrackUrls);
                }
            }
        }
    };
}
