/*
 * Loads native ads from the NordaRia SDK for the popup placement set in the app config and shows
 * them one at a time in a popup inflated into a caller-supplied FrameLayout. loadPopAd stores the
 * container and starts the load. The listener from createAdLoadListener keeps the returned list,
 * sorts it by row number and calls showPopAd. showPopAd inflates the layout, and initAdViews adds
 * one image per ad. The next button steps through the ads with showNextAd. Close, background and
 * ad clicks call hide. On hide, onDismiss turns the "today" checkbox into a stored midnight
 * timestamp, which isDisabledToday compares with the current time on the next load.
 */
package nordaria.guide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.ad.SdkAdListener;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.AppConfigRequest.AppConfigResult;
import com.dalneno.ad.DalnenoExtField;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.google.gson.Gson;

import nordaria.account.AppConfigManager;
import nordaria.blur.ImageLoader;
import nordaria.game3.GameStateNotifier;
import nordaria.helper.DisplayUtil;
import nordaria.helper.SettingsPrefs;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PopWinAdController {
    /**
     * Raw list of NativeAdItem. It is set only in onAdLoad and set back to null by onDismiss, so
     * initAdViews, addAdImage and showNextAd need to run between those two.
     */
    public List ads;
    public PopAdStateListener listener;
    public FrameLayout container;
    public FrameLayout popWinAdContainer;
    /**
     * Index of the visible ad in the sorted list. showPopAd resets it to 0.
     */
    public int currentIndex = 0;
    /**
     * Image views keyed by their ad's position in the sorted list, so showNextAd can swap
     * visibility by index.
     */
    public SparseArray<ImageView> adViews = new SparseArray<ImageView>();

    public interface PopAdStateListener {
        void onStateChanged(boolean hasAd);
    }


    // Orders the ads by the adRowNum of their Dalneno extension data.
    public static void sortByRowNum(List items) {
        // Each item's extension data goes through a Gson tree into DalnenoExtField before the
        // adRowNum values are compared. If either conversion fails or a row number is missing, the
        // pair compares as 1.
        Collections.sort(items, new Comparator<NativeAdItem>() {
            @Override
            public int compare(NativeAdItem o1, NativeAdItem o2) {
                try {
                    Gson gson = new Gson();
                    DalnenoExtField ext1 = gson.fromJson(gson.toJsonTree(o1.getNordaRiaExtendData()), DalnenoExtField.class);
                    DalnenoExtField ext2 = gson.fromJson(gson.toJsonTree(o2.getNordaRiaExtendData()), DalnenoExtField.class);
                    return ext1.adRowNum.compareTo(ext2.adRowNum);
                } catch (Exception e) {
                }
                return 1;
            }
        });
    }


    public static boolean isDisabledToday() {
        // Returns true once the current time is past the stored timestamp, including when nothing
        // was stored and the default 0 applies. In that case onAdLoad may show the popup. While
        // the time is at or before the stored value, this returns false.
        return System.currentTimeMillis() > SettingsPrefs.getSettingLong("DISABLE_SHOW_SPLASH_TIME", 0L);
    }

    public static boolean isShowBlocked() {
        return isDisabledToday();
    }

    /**
     * Returns without loading when the container is null, the config has no popup section, or the
     * popup pid is empty. Otherwise it asks for five feed ads, with the ad count limit and the SDK
     * permission check turned off.
     */
    public void loadPopAd(FrameLayout adContainer, boolean isFromGame1) {
        if (adContainer == null) return;
        // The container is stored before the config checks, so isShowing and hide can act on it
        // even when no load starts.
        container = adContainer;

        AppConfigResult.Response response = AppConfigManager.getInstance().getResponse();
        if (response == null || response.adConfig == null || response.adConfig.popup == null) {
            return;
        }

        String pid = response.adConfig.popup.nordaRiaPid;
        if (TextUtils.isEmpty(pid)) return;

        AdSetting setting = new AdSetting.Builder(pid).setContext(adContainer.getContext()).setFeedAdIsFirstLoad(true)
                .setAdCountNotLimit(true).setFeedAdRequestAdCount(5).setNordaRiaCheckPermissions(false).build();
        new NordaRia().loadNativeAd(setting, createAdLoadListener(pid, adContainer.getContext(), isFromGame1));
    }

    /**
     * onDismiss runs before removeAllViews because it finds the checkbox inside the inflated
     * layout. After the views are removed, findView would return null and the checkbox choice
     * would not be saved.
     */
    public void hide() {
        if (container != null && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            onDismiss();
            container.removeAllViews();
        }
    }


    private void onCloseClick(View view) {
        GameStateNotifier.notifyStarting();
        hide();
    }

    private void onNextClick(View view) {
        GameStateNotifier.notifyStarting();
        showNextAd();
    }

    private void onBackgroundClick(View view) {
        GameStateNotifier.notifyStarting();
        hide();
    }


    public final ImageView createAdImageView() {
        // Uses the container's context, so the container must already be set, as loadPopAd does
        // before any ad is shown.
        ImageView iv = new ImageView(container.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        return iv;
    }

    public final OnNativeAdLoadListener createAdLoadListener(final String pid, final Context context, final boolean isFromGame1) {
        return new OnNativeAdLoadListener() {

            @Override
            public void onAdLoad(List list) {
                // The state listener hears whether any ad came back before the show decision is
                // made, so it is told false for a null or empty list too.
                boolean hasAd = (list != null && !list.isEmpty());
                if (listener != null) {
                    listener.onStateChanged(hasAd);
                }
                if (!hasAd) {
                    return;
                }
                // Loads from game 1 always show. Other loads show only after the stored time has
                // passed.
                if (isShowBlocked() || isFromGame1) {
                    ads = list;
                    resortAds(ads);
                    showPopAd();
                    Analytics.submitEvent(CalendarApp.appContext, 100028);
                }
            }

            @Override
            public void onAdLoadFail(String s) {

            }

        };
    }

    public static void resortAds(List ads) {
        sortByRowNum(ads);
    }

    /**
     * Static accessor that the image load listener in addAdImage uses to reach the container.
     */
    public static FrameLayout getContainer(PopWinAdController wrap) {
        return wrap.container;
    }

    public final <T extends View> T findView(int id) {
        return container.findViewById(id);
    }

    public final void initAdViews() {
        popWinAdContainer = findView(R.id.pop_win_ad_contain);

        // One SdkAdListener is shared by all the ads. A click on any ad logs the event and closes
        // the popup.
        SdkAdListener l = new SdkAdListener(container.getContext(), "");
        l.setOnAdClickCallBack(new SdkAdListener.AdClickCallback() {
            @Override
            public void onAdClicked() {
                Analytics.submitEvent(CalendarApp.appContext, 100029);
                hide();
            }
        });
        // Images are added in list order, so each view's key in adViews matches its ad's position
        // after sorting.
        for (int i = 0; i < ads.size(); i++) {
            NativeAdItem ad = (NativeAdItem) ads.get(i);
            ad.setAdItemListener(l);
            addAdImage(i);
        }
        findView(R.id.next_splash).setOnClickListener(v -> onNextClick(v));
        findView(R.id.pop_win_ad_bg).setOnClickListener(v -> onBackgroundClick(v));
        findView(R.id.pop_win_ad_close).setOnClickListener(v -> onCloseClick(v));
        CheckBox checkBox = findView(R.id.disable_pop_win_ad_today);
        // The checkbox starts checked while suppression is active, that is, while the current time
        // is not yet past the stored midnight.
        checkBox.setChecked(!isDisabledToday());
        checkBox.setOnClickListener(v -> GameStateNotifier.notifyStarting());
    }

    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public final void addAdImage(final int adIndex) {
        // The cast assumes every element of ads is a NativeAdItem, as the sort comparator does.
        final NativeAdItem ad = (NativeAdItem) ads.get(adIndex);
        ad.getNordaRiaExtendData();

        final ImageView iv = createAdImageView();
        adViews.put(adIndex, iv);
        // Only the view at currentIndex starts visible. The others wait for showNextAd.
        if (currentIndex == adIndex) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popWinAdContainer.addView(iv, params);
        // After addView this parent is popWinAdContainer, which is passed to recordImpression
        // together with the image view.
        final ViewGroup adContainer = (ViewGroup) iv.getParent();
        // The main image URL is preferred, and the icon URL is used only when it is empty.
        String iconUrl = ad.getImageUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = ad.getIconUrl();
        }
        // If there is neither an image URL nor an icon URL, the view stays added and, when it is
        // the visible ad, the popup moves on. Past the last ad, that hides the popup.
        if (TextUtils.isEmpty(iconUrl)) {
            if (currentIndex == adIndex) {
                showNextAd();
            }
            return;
        }
        ImageLoader loader = ImageLoader.withContext(iv.getContext());
        loader.noOverride();
        loader.roundCorners(DisplayUtil.dipToPixels(15.0f));
        loader.load(iconUrl);
        loader.noAnimate();
        loader.setListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Log.e("xxx", "on pop ad onResourceReady !");
                // The whole popup container becomes visible only here, when an ad image is ready,
                // not when the layout is inflated. Returning false lets Glide still set the image
                // on the view.
                PopWinAdController.getContainer(PopWinAdController.this).setVisibility(View.VISIBLE);
                return false;
            }

        });
        // The view's current drawable is used as both the placeholder and the error image.
        loader.placeholderAndErrorDrawable(iv.getDrawable());
        loader.into(iv);
        // The impression is recorded as soon as the load is set up, without waiting for the image
        // to arrive.
        ad.recordImpression(adContainer, iv);
    }

    public void showPopAd() {
        // Resets the index and view map before inflating, so views from an earlier popup are not
        // reused. The layout is attached directly into the container.
        currentIndex = 0;
        adViews.clear();
        container.removeAllViews();
        LayoutInflater.from(container.getContext()).inflate(R.layout.pop_win_ad_activity, container, true);
        initAdViews();
    }

    public void hideIfNeeded() {
        // Hides only when CalendarApp reports that its single activity has started. Otherwise the
        // popup stays as it is.
        if (CalendarApp.getInstance().isSingleActivityStarted()) {
            hide();
        }
    }

    public void onDismiss() {
        // If the layout was never inflated, the checkbox is null and no timestamp is written, but
        // the ad list is still cleared.
        CheckBox cb = findView(R.id.disable_pop_win_ad_today);
        if (cb != null) {
            // A checked box passes false and stores tomorrow's midnight. An unchecked box passes
            // true and stores today's midnight, which has already passed, so the next non-game-1
            // load can show again.
            setDisabledToday(!cb.isChecked());
        }
        ads = null;
    }

    // Stores the midnight (today's or tomorrow's) after which the pop ad may show again.
    public final void setDisabledToday(boolean value) {
        Calendar c = Calendar.getInstance();
        if (!value) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        long newTime = c.getTimeInMillis();
        long oldTime = SettingsPrefs.getSettingLong("DISABLE_SHOW_SPLASH_TIME", 0L);
        // The preference is written only when the midnight value changes.
        if (newTime != oldTime) {
            SettingsPrefs.putSettingLong("DISABLE_SHOW_SPLASH_TIME", newTime);
        }
    }

    public final void showNextAd() {
        GameStateNotifier.notifyStarting();
        // Post-increment keeps the previous index in oldIndex. For example, with 3 ads and
        // currentIndex 2, it becomes 3, and 3 >= 3 hides the popup instead of showing a view.
        int oldIndex = currentIndex++;
        if (currentIndex >= ads.size()) {
            hide();
            return;
        }
        View oldAdImage = adViews.get(oldIndex);
        if (oldAdImage != null) {
            oldAdImage.setVisibility(View.GONE);
        }
        View currentAdImage = adViews.get(currentIndex);
        if (currentAdImage != null) {
            currentAdImage.setVisibility(View.VISIBLE);
        }
        container.bringChildToFront(currentAdImage);
    }

    public void setListener(PopAdStateListener l) {
        listener = l;
    }
}
