/*
 * Shows a swipeable pager of per-city weather pages and picks which city to show from a widget
 * request, a notification city code, the remembered index or the stored state code. It keeps the
 * title, the location error screen and weather refreshes in step with that choice. onCreate must
 * fetch the WeatherManager singleton before initView, which stores the pager into it; initData
 * then wires the adapter and loads a title-bar ad. Each onResume, retry and several broadcasts run
 * refreshCities, while location-state broadcasts go through handleLocationState. Static fields
 * carry the selected index and refresh flags, and static setters let other code change them.
 */
package com.ralrazo.UI.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.ad.SdkAdListener;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.ShowTopAd.ShowTopAdResult;
import com.ralrazo.weather.NewCityInfo;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.account.AccountManager;
import nordaria.account.AppConfigManager;
import nordaria.permission.ResultCallback;
import nordaria.calendar.CommonUtils;
import nordaria.city.CityManager;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.debug.DebugConfig;
import nordaria.dialog.LayoutDialog;
import nordaria.dialog.AlertDialog;
import nordaria.event.ShowShareEvent;
import nordaria.event.ShowTopAdEvent;
import nordaria.game3.GameSession;
import nordaria.guide.ClickEventBinder;
import nordaria.guide.ViewVisibilityController;
import nordaria.helper.PermissionHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.weather3.CityWeatherPage;
import nordaria.blur.ImageLoader;
import nordaria.location.LocationUpdateManager;
import nordaria.location.WeatherDbManager;
import nordaria.util2.ActivityTracker;
import nordaria.location2.LocationFinder;
import nordaria.location2.LocationProvider;
import nordaria.share.ShareContent;
import nordaria.util.BitmapUtil;
import nordaria.util.LocationUtils;
import nordaria.weather5.ErrorStateView;
import nordaria.weather5.WeatherManager;
import nordaria.webview2.BrowserView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles pager page changes, clicks, error-screen retries and game-session show/hide callbacks in
 * one instance; it is registered on the default EventBus in onCreate and unregistered in
 * onDestroy.
 */
public class UIWeatherHomeAty extends UIBaseAty
        implements CustomViewPager.PageChangeListener, View.OnClickListener,
        ErrorStateView.RetryCallback, GameSession.GameSessionCallback
{
    public CustomViewPager cityPager;
    public CityAdapter cityAdapter;
    /**
     * Set once the pre-draw listener added in onResume sees a pager height above zero; onResume
     * only reads it to decide whether to add that listener.
     */
    public boolean pageReady = false;

    public TextView cityNameView;
    public View homeBarView;
    public ImageView shareButton;
    public ImageView settingsButton;
    public ImageView avatarView;
    public ImageView adImageView;
    public ViewGroup adLayout;
    /**
     * Created lazily by loadTitleAd and reused by later loads.
     */
    public NordaRia titleAd;
    /**
     * Failure slot 0 holds the location error text and slot 1 holds the game loading text, so each
     * can be cleared without touching the other.
     */
    public ErrorStateView statusController;
    public ClickEventBinder trumpetAnimator;
    public FrameLayout contentLayout;
    /**
     * Toggled by the screen on/off broadcasts; while set, onResume stops after updating the avatar
     * and TIME_TICK broadcasts are ignored.
     */
    public boolean screenOff = false;
    /**
     * Only read in onDestroy, which destroys each non-null view if the list is still reachable.
     */
    public static WeakReference<ArrayList<BrowserView>> adViewRefs;
    /**
     * Assigned in onCreate before initView, because initView writes the pager into its
     * viewPagerRef.
     */
    public WeatherManager cityManager = null;
    /**
     * Gates updateWeather so a second update request is not started while one is pending;
     * handleLocationState clears it for every location-state broadcast.
     */
    public boolean cityUpdating = false;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Cleared by the first refreshCities. While set, resolveCityIndex skips the stored state code
     * and refreshCities always repositions the pager.
     */
    public boolean firstLoad = true;

    /**
     * 记录显示的是哪个 city 的索引
     */
    public static int selectedCityIndex = -1; // -1 表示无效
    /**
     * Set by markCityChanged and consumed once by resolveCityIndex, which then uses the widget's
     * city.
     */
    public static boolean cityChanged = false;

    /**
     * 是否需要刷新天气页面
     */
    public static boolean refreshPending = false;
    /**
     * Holds the stored state code, which is a page index, and the refreshed flag that makes
     * refreshCities rebuild the adapter.
     */
    public WeatherDbManager cityStateManager;
    public ConfigHelper prefs;
    public LocationFinder locationHelper;
    /**
     * Last error text from a location-state broadcast; checkCityState shows it while the current
     * city still has the default location code.
     */
    public String locationErrorMsg;

    /**
     * onResume consumes refreshPending only when the adapter has a current page, pausing that
     * page; otherwise the flag stays set for the next resume.
     */
    public static void selectCity(int i) {
        selectedCityIndex = i;
        refreshPending = true;
    }

    public static void markCityChanged() {
        cityChanged = true;
    }

    /**
     * Hides the pager and content and fills failure slot 0. A missing permission wins over
     * location being switched off. Only when both pass is the unknown-position text used,
     * formatted with cityName when it is non-empty and without it otherwise.
     */
    public final void showPositionStatus(String cityName) {
        cityPager.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        String errorTxt;
        if (!LocationUtils.hasLocationPermission(this)) {
            errorTxt = getString(R.string.grant_position);
        } else if (LocationUtils.isLocationDisabled(this)) {
            errorTxt = getString(R.string.open_position);
        } else {
            errorTxt = TextUtils.isEmpty(cityName) ? (getString(R.string.position_unknow)) : (getString(R.string.position_unknow_msg, cityName));
        }
        statusController.addFailure(0, errorTxt);
    }

    @Override
    public void onDestroy() {
        // Resets the shared index so a later instance does not start on a stale page.
        selectedCityIndex = -1;
        // Copies the static reference once so the null checks and the loop see the same list.
        WeakReference<ArrayList<BrowserView>> refs = adViewRefs;
        if (refs != null) {
            ArrayList<BrowserView> adViews = refs.get();
            if (adViews != null) {
                for (int i = 0; i < adViews.size(); i++) {
                    BrowserView adView = adViews.get(i);
                    if (adView != null) {
                        adView.destroy();
                    }
                }
            }
        }
        CityWeatherPage whome = cityAdapter.getWeatherHome();
        if (whome != null) {
            whome.onDestroy();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so any exception here is swallowed and teardown continues.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            // do nothing...
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Removes this activity's trumpet binder from the singleton controller that initTrumpet
        // set it on.
        ViewVisibilityController.getInstance().clearTarget(trumpetAnimator);
        super.onDestroy();
    }

    /**
     * Returns false for a null page or a page with no city info, so callers can pass the adapter's
     * page unchecked.
     */
    public static boolean isAutoLocationCity(CityWeatherPage whome) {
        return whome != null && whome.getCityInfo() != null && whome.getCityInfo().isAutoLocation();
    }

    /**
     * 返回记录的选中索引，索引无效时返回 0
     *
     * @return 有效的选中索引或 0
     */
    public static int selectedCityIndexOrZero() {
        // The bounds check uses the current city count, so an index left over after cities were
        // removed falls back to 0; for example, with 2 cities and an index of 3 the result is 0.
        if (selectedCityIndex >= 0 && selectedCityIndex < CityManager.getInstance().getCityCount()) {
            return selectedCityIndex;
        }
        return 0;
    }

    /**
     * Reads the ad id through a null-checked config chain. When it is absent or empty, the ad
     * layout is hidden and no load starts.
     */
    public final void loadTitleAd() {
        String pid = null;
        if (AppConfigManager.getInstance().getResponse() != null
                && AppConfigManager.getInstance().getResponse().adConfig != null
                && AppConfigManager.getInstance().getResponse().adConfig.titleIcon != null) {
            pid = AppConfigManager.getInstance().getResponse().adConfig.titleIcon.nordaRiaPid;
        }
        if (TextUtils.isEmpty(pid)) {
            adLayout.setVisibility(View.GONE);
            return;
        }

        // The NordaRia instance is created once and reused for later loads.
        if (titleAd == null) {
            titleAd = new NordaRia();
        }
        final AdSetting adsetting = new AdSetting.Builder(pid)
                .setContext(UIWeatherHomeAty.this)
                .build();
        // Captured as a final copy so the anonymous listener can pass the id to SdkAdListener.
        final String finalPidLogin = pid;
        titleAd.loadNativeAd(adsetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> adList) {
                // Treats a null list as empty and takes the first item with an icon URL, falling
                // back to its image URL. That image goes into adImageView, an impression is
                // recorded on adLayout and the click listener is attached. The layout is shown
                // only if such an item was found.
                boolean valid = false;
                int adSize = adList == null ? 0 : adList.size();
                for (int i = 0; i < adSize; i++) {
                    NativeAdItem adItem = adList.get(i);
                    String img = adItem.getIconUrl();
                    if (TextUtils.isEmpty(img)) {
                        img = adItem.getImageUrl();
                    }
                    if (TextUtils.isEmpty(img)) {
                        img = adItem.getImageUrl();
                    }
                    if (!TextUtils.isEmpty(img)) {
                        valid = true;
                        ImageLoader loader = ImageLoader.withView(adImageView);
                        loader.load(img);
                        loader.into(adImageView);
                        adItem.recordImpression(adLayout, null);
                        adItem.setAdItemListener(new SdkAdListener(adImageView.getContext(), finalPidLogin));
                        // Stops after the first usable item, so only one impression is recorded
                        // per load.
                        break;
                    }
                }
                if (valid) {
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoadFail(String s) {
                Log.e("xxx-onAdLoadFail", s);
                // A failed load hides the ad area the same way as an empty result.
                adLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after cityManager is assigned and before initData, which needs contentLayout and
     * the pager created here.
     */
    public void initView() {
        setContentView(R.layout.weather_home);
        disableViewEffect(R.id.v_weather_home_bar);
        contentLayout = (FrameLayout) findViewById(R.id.layoutContent);
        cityPager = (CustomViewPager) findViewById(R.id.vp_city_weather);
        // A weak reference lets the manager singleton reach the pager without keeping this
        // activity's views alive.
        cityManager.viewPagerRef = new WeakReference<>(cityPager);
        statusController = new ErrorStateView();
        statusController.bind(this);
        // Retries from the error screen arrive in onRetry, which reruns refreshCities.
        statusController.setRetryCallback(this);
        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        // ViewPager 缓存页面数设置
        cityPager.setOffscreenPageLimit(1);
        cityPager.setOnPageChangeListener(this);
        cityPager.setOnPageChangeLogic(new CustomViewPager.InterceptListener() {
            @Override
            public boolean shouldIntercept(MotionEvent event) {
                return false;
            }
        });
        homeBarView = findViewById(R.id.v_weather_home_bar);
        homeBarView.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        settingsButton = (ImageView) findViewById(R.id.iv_settings);
        settingsButton.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.ivAvater);
        avatarView.setOnClickListener(this);
        adImageView = (ImageView) findViewById(R.id.iv_ad);
        adLayout = (ViewGroup) findViewById(R.id.layoutAd);
        findViewById(R.id.tv_title_text).setOnClickListener(this);
        initTrumpet();
    }

    public final void initTrumpet() {
        // The binder becomes the singleton controller's target until onDestroy clears it.
        trumpetAnimator = ClickEventBinder.bind(findViewById(R.id.iv_trumpet));
        ViewVisibilityController.getInstance().setTarget(trumpetAnimator);
    }

    /**
     * Adds the adapter as a listener on the WeatherManager before attaching it to the pager, so
     * manager updates reach the pages it builds.
     */
    public void initData() {
        cityStateManager = WeatherDbManager.getInstance(getBaseContext());
        prefs = ConfigHelper.getInstance(getApplicationContext());
        cityAdapter = new CityAdapter(this, contentLayout);
        cityManager.addListener(cityAdapter);
        cityPager.setAdapter(cityAdapter);
        cityAdapter.setPendingView(homeBarView);
        loadTitleAd();
    }

    /**
     * Returns false when the pager is null instead of throwing.
     */
    public boolean isCurrentPage(int position) {
        ViewPager pager = cityPager;
        return pager != null && pager.getCurrentItem() == position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the screenOff check, so the avatar is refreshed even when the rest of the
        // resume work is skipped.
        updateAvatar();
        if (screenOff) {
            return;
        }

        if (!pageReady) {
            // Returning false cancels the pending draw pass while the pager has no height; once a
            // positive height is seen, it marks the page ready and removes itself.
            cityPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    final int viewHeight = cityPager.getHeight();
                    cityPager.getWidth();
                    if (viewHeight <= 0) {
                        return false;
                    }
                    pageReady = true;
                    cityPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
        refreshCities();

        if (refreshPending && cityAdapter != null) {
            CityWeatherPage whome = cityAdapter.getWeatherHome();
            if (whome != null) {
                whome.onPause();
                refreshPending = false;
            }
        }
        // With no cities configured, an app-wide no-city action is broadcast; refreshCities has
        // already opened the city set screen through checkCityState.
        if (CityManager.getInstance().getCityCount() == 0) {
            Intent intent = new Intent();
            intent.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity");
            getApplication().sendBroadcast(intent);
        }

        // Posts an empty message with what 0 to the handler after 1000 ms.
        sendDelayed(0, 1000);
    }

    public final void sendDelayed(int what, int delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs checkCityState, resolves the index, saves that city's name, then updates the title and
     * state code. When the manager reports a refresh, it rebuilds the adapter and jumps without
     * animation. On first load or a different index it animates to the page. Otherwise it may
     * request a weather update. For example, with the pager already on 1, index 1 resolved and no
     * refresh pending, only the update check runs.
     */
    public void refreshCities() {
        // Its getCurrentCity call runs resolveCityIndex first, consuming any widget or
        // notification request and storing the result in selectedCityIndex, which the next line
        // then picks up.
        checkCityState();
        int idx = resolveCityIndex();
        NewCityInfo city = CityManager.getInstance().getCityAt(idx);
        if (city != null) {
            SettingsPrefs.putSettingString("currentcity", city.getCityName());
        }
        updateCityPage(idx);
        boolean alike = cityPager.getCurrentItem() == idx;
        if (firstLoad || !alike || cityStateManager.isRefreshed()) {
            if (cityStateManager.isRefreshed()) {
                // pendingRefresh is true only around the adapter refresh and the pager jump, and
                // is cleared before the current city is refreshed.
                cityAdapter.pendingRefresh = true;
                cityAdapter.refresh();
                cityPager.setCurrentItem(idx, false);
                cityAdapter.pendingRefresh = false;
                cityAdapter.refreshCurrentCity();
            } else {
                cityPager.setCurrentItem(idx, true);
            }
            if (firstLoad) {
                firstLoad = false;
            }
        } else if (city != null) {
            if (needsLocationUpdate(city) || CityManager.isAutoLocationReady(city, this) || CityManager.isLocationEnabled(city)) {
                updateWeather(city);
            }
        }
        // Cleared on every path so the next call does not rebuild the adapter again unless
        // something sets the flag.
        cityStateManager.setRefreshed(false);
    }

    public final boolean hasNoCity() {
        return CityManager.getInstance().getCityCount() < 1;
    }

    /**
     * With no cities it opens the city set screen; with a real city code it clears failure slot 0
     * and shows the pager; a city on the default location code gets the position error screen
     * instead. The result is always true.
     */
    public boolean checkCityState() {
        if (hasNoCity()) {
            openCitySet();
        } else if (!CityManager.isDefaultLocationCode(getCurrentCity())) {
            statusController.clearFailure(0);
            cityPager.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            showPositionStatus(locationErrorMsg);
        }
        return true;
    }

    // 当前是否需要更新数据的 city
    public final boolean needsLocationUpdate(NewCityInfo city) {
        return city != null && !TextUtils.equals(city.getCityCode(), "000000000")
                && cityManager.requestIfExpired(city.getCityCode(), city.getCityName(), city.isAutoLocation() ? 2 : 0);
    }

    /**
     * Only the first call starts an update; later calls are dropped until handleLocationState
     * clears cityUpdating.
     */
    public void updateWeather(NewCityInfo current) {
        if (!cityUpdating) {
            cityUpdating = true;
            UpdateWeatherService.startUpdateForCity(this, current);
        }
    }

    // 页面信息变更
    @Override
    public void onPageChanged(int previous, int position) {
        cityAdapter.setCurrentIndex(position);
        refreshCurrentCity();
        if (cityAdapter.getWeatherHome() != null) {
            NewCityInfo info = cityAdapter.getCityInfo(position);
            cityAdapter.updateCity(info, position);
        }
        selectedCityIndex = position;
        Reporter.getInstance().reportAction("W106");
    }

    public final void refreshCurrentCity() {
        // -1 tells updateCityPage to use the pager's current item.
        updateCityPage(-1);
    }

    /**
     * Does nothing when there are no cities; otherwise it sets the title, stores the index as the
     * state code and shows the settings button.
     */
    public final void updateCityPage(int index) {
        if (CityManager.getInstance().getCityCount() > 0) {
            int i = index == -1 ? cityPager.getCurrentItem() : index;
            updateTitle(i);
            cityStateManager.setStateCode(i);
            settingsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each branch submits its analytics event before acting; the settings icon and the avatar both
     * open settings, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_text:
                Analytics.submitEvent(getApplicationContext(), 100001);
                openCitySet();
                break;
            case R.id.iv_share: {
                Analytics.submitEvent(getApplicationContext(), 100003);
                showSharePopup(v);
                break;
            }
            case R.id.iv_settings:
            case R.id.ivAvater: {
                openSettings();
                break;
            }
        }
    }

    public final void showSharePopup(View v) {
        List<Bitmap> icons = new ArrayList<Bitmap>();
        // mutate gives this drawable its own state before it is turned into the single bitmap
        // shared.
        icons.add(BitmapUtil.getBitmapFromDrawable(getResources().getDrawable(R.drawable.icon_share_app).mutate()));
        ShareContent info = ShareContent.ofImageList("", "", icons, true, 3);
        // Each share type is given its own error event code.
        info.textErrorCode = 100088;
        info.imageErrorCode = 100089;
        info.urlErrorCode = 100090;
        info.miniErrorCode = 100091;
        SharePopupWindow.showForShareInfo(v, info);
    }

    public final void openSettings() {
        Analytics.submitEvent(this, 100004);
        startActivity(new Intent(this, UISettingAty.class));
    }

    public void openCitySet() {
        Intent intent = new Intent(this, UIWeatherSetAty.class);
        // Pins the target to this app's package, and the activity starts only when the intent
        // resolves, so a missing screen does not throw.
        intent.setClassName(getPackageName(), UIWeatherSetAty.class.getName());
        if (!CommonUtils.isIntentUnresolvable(this, intent)) {
            startActivity(intent);
        }
    }

    /**
     * The whole body is wrapped so any exception is printed instead of escaping onReceive.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOff = true;
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    screenOff = false;
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    // TIME_TICK arrives every minute. While the screen is on and the location
                    // update manager asks for it, the weather list is cleared and the refreshed
                    // flag set, so refreshCities takes the full adapter rebuild path.
                    if (!screenOff) {
                        if (LocationUpdateManager.getInstance(getApplication()).isUpdateNeeded()) {
                            cityStateManager.setRefreshed(true);
                            cityStateManager.clearWeatherList();
                            refreshCities();
                        }
                    }
                } else if (action.equals("com.ralrazo.action.FIRST_CITY")) {
                    CityWeatherPage whome = cityAdapter.getWeatherHome();
                    if (whome != null) {
                        whome.onPause();
                    }
                } else if (action.equals("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE")) {
                    // A missing state extra defaults to 1, which matches none of the handled
                    // cases, so handleLocationState only clears cityUpdating and stores the
                    // message.
                    int state = intent.getIntExtra("state", 1);
                    String code = intent.getStringExtra("cityCode");
                    String msg = intent.getStringExtra("errorMsg");
                    handleLocationState(code, state, msg);
                } else if (action.equals("com.ralrazo.action.CITY")) {
                    // Refreshes only when a notification city code is pending; resolveCityIndex
                    // then jumps to that city and clears the code.
                    String notifyCityCode = prefs.getStringWithDefault("notify_cityCode", "");
                    if (!notifyCityCode.equals("")) {
                        refreshCities();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //
    // -------------------------------------------- 生命周期 --------------------------------------------
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city manager is fetched before initView and initData, which both depend on it; the
        // receiver and EventBus registrations are undone in onDestroy.
        GameManager.getInstance().bindActivity(this);
        cityManager = WeatherManager.getInstance(getApplicationContext());
        initView();
        initData();
        registerTimeReceiver();
        Analytics.submitEvent(getApplicationContext(), 700001);
        // The second event carries a login-state label.
        Analytics.submitEvent(getApplicationContext(), 100061, AccountManager.getInstance().isLoggedIn() ? "登录" : "未登录");
        GameManager.getInstance().getSessionManager().setCallback(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        prefs.getBoolean("first_to_weather", true);
        // The finder is created once with the application context and asked to locate on every
        // attach. A non-null result overwrites the shared latitude and longitude; a null one
        // leaves the old values.
        if (locationHelper == null) {
            locationHelper = new LocationFinder(CalendarApp.appContext);
        }
        locationHelper.locate(CalendarApp.appContext, new LocationFinder.Callback() {
            @Override
            public void onLocation(LocationProvider.LocationInfo info) {
                if (info != null) {
                    DeviceInfo.latitude = info.latitude;
                    DeviceInfo.longitude = info.longitude;
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止定位
        if (locationHelper != null) {
            // Stops the request started in onAttachedToWindow.
            locationHelper.stop();
        }
    }

    /**
     * Six actions feed actionReceiver; onDestroy unregisters it.
     */
    public final void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.ralrazo.action.FIRST_CITY");
        filter.addAction("com.ralrazo.action.CITY");
        filter.addAction("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
        registerReceiver(actionReceiver, filter);
    }

    public View getHomeBar() {
        return homeBarView;
    }

    /**
     * The view's tag caches the loaded URL, so a resume with the same URL does not reload the
     * image. Logging out clears the tag, so the next login loads the image again. An empty URL
     * shows the default avatar.
     */
    public final void updateAvatar() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            avatarView.setTag(null);
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            String avatarUrl = AccountManager.getInstance().getUserAvatar();
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageResource(R.drawable.life_logined_avatar);
            } else {
                Object tag = avatarView.getTag();
                if (tag == null || !TextUtils.equals(tag.toString(), avatarUrl)) {
                    avatarView.setTag(avatarUrl);
                    ImageLoader loader = ImageLoader.withView(avatarView);
                    loader.load(avatarUrl);
                    loader.placeholderAndError(R.drawable.life_logined_avatar);
                    loader.into(avatarView);
                }
            }
        }
    }

    /**
     * A null city leaves the title unchanged and an empty name blanks it; debug mode replaces any
     * name with a fixed string.
     */
    public final void updateTitle(int n) {
        NewCityInfo current = CityManager.getInstance().getCityAt(n);
        if (null != current) {
            String cityName = current.getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                cityNameView.setText(cityName);
            } else {
                cityNameView.setText("");
            }
            if (DebugConfig.getInstance().isDebugMode()) {
                cityNameView.setText("青丘");
            }
        }
    }

    /**
     * Not a pure getter: resolveCityIndex consumes the widget and notification requests and
     * rewrites selectedCityIndex.
     */
    public final NewCityInfo getCurrentCity() {
        return CityManager.getInstance().getCityAt(resolveCityIndex());
    }

    /**
     * Chooses the widget city when cityChanged is set, else the remembered index. A pending
     * notification code overrides both. If still -1, a later load uses the stored state code, and
     * the final fallback is 0. For example, with no widget or notification request and
     * selectedCityIndex 2, it returns 2. The result is written back to selectedCityIndex.
     */
    public int resolveCityIndex() {
        int cityIndex = -1;
        // 天气卡跳转指定城市
        if (cityChanged) {
            cityChanged = false;
            NewCityInfo info = CityManager.getInstance().getWidgetCity(this);
            if (info != null) {
                cityIndex = CityManager.getInstance().indexOfCity(info);
            }
        } else if (cityIndex == -1 && selectedCityIndex != -1) {
            cityIndex = selectedCityIndex;
        }
        // 支持通知栏点击进入到指定的城市
        String jumpCityCode = prefs.getStringWithDefault("notify_cityCode", "");
        if (!jumpCityCode.equals("")) {
            cityIndex = CityManager.getInstance().indexOfCityCode(jumpCityCode);
            // Cleared and committed at once so a notification jump applies only once.
            prefs.putString("notify_cityCode", "");
            prefs.commit();
        }
        // 未指定城市时，非首次加载使用记录的索引
        if (cityIndex == -1) {
            if (!firstLoad) {
                int stateCode = cityStateManager.getStateCode();
                if (stateCode != -1) {
                    cityIndex = stateCode;
                }
            }
        }
        if (cityIndex == -1) {
            cityIndex = 0;
        }
        selectedCityIndex = cityIndex;
        return cityIndex;
    }

    /**
     * Clears cityUpdating for every broadcast, then ignores any whose code is not the auto-located
     * city's. State 3 refreshes the auto-location page and title, then rechecks the city state.
     * State 5 handles an error and state 4 resumes the page, both only when needsLocationUpdate is
     * false.
     */
    public final void handleLocationState(String code, int state, String msg) {
        cityUpdating = false;
        NewCityInfo current = CityManager.getInstance().getAutoLocationCity();
        if (current == null || !TextUtils.equals(current.getCityCode(), code)) {
            return;
        }
        NewCityInfo autoLocation = cityAdapter.getAutoLocationCity();
        if (autoLocation != null) {
            autoLocation.setCityCode(code);
        }

        CityWeatherPage whome = cityAdapter.getWeatherHome();
        switch (state) {
            case 3:
                if (isAutoLocationCity(whome)) {
                    whome.setCityInfo(current);
                    // Mode 2 for an auto-located city and 0 otherwise, matching
                    // needsLocationUpdate.
                    cityManager.requestFresh(current.getCityCode(), current.getCityName(), current.isAutoLocation() ? 2 : 0);
                    int n = cityPager.getCurrentItem();
                    NewCityInfo pageCity = CityManager.getInstance().getCityAt(n);
                    if (pageCity != null && pageCity.isAutoLocation()) {
                        updateTitle(n);
                    }
                }
                // Runs before locationErrorMsg is updated, so an error screen shown here uses the
                // previous message.
                checkCityState();
                break;
            case 5:
                if (!needsLocationUpdate(current)) {
                    handleLocationError(msg);
                }
                break;
            case 4:
                if (!needsLocationUpdate(current)) {
                    if (whome != null) {
                        whome.onResume();
                    }
                }
                break;
        }
        locationErrorMsg = msg;
    }

    /**
     * A city still on the default location code gets the full-screen error. Otherwise something is
     * shown only while CityWeatherPage.locationUpdating is set: the settings dialog when location is
     * switched off, else the auto-location page is resumed and a toast is shown.
     */
    public final void handleLocationError(String errorMsg) {
        // getCurrentCity runs resolveCityIndex, so this check also consumes any pending widget or
        // notification city request.
        if (CityManager.isDefaultLocationCode(getCurrentCity())) {
            showPositionStatus(errorMsg);
        } else if (CityWeatherPage.locationUpdating) {
            if (LocationUtils.isLocationDisabled(this)) {
                showLocationHintDialog();
            } else {
                if (cityAdapter != null) {
                    CityWeatherPage whome = cityAdapter.getWeatherHome();
                    if (isAutoLocationCity(whome)) {
                        whome.onResume();
                    }
                }
                ToastUtils.makeToast(this, "获取定位城市信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the message for coarse location, but the positive button requests both fine and
     * coarse location with no callback; the negative button opens the manual city chooser.
     */
    public void showPermissionDialog(final Context ctx) {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.create();
        final ArrayList<String> perms = new ArrayList<>();
        perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        final PermissionHelper helper = PermissionHelper.getInstance();
        alertDialog.setTitle("权限提醒");
        String message = helper.buildMessage(ctx, perms);
        alertDialog.setMessage(message);
        alertDialog.setMessageAlignLeft();
        alertDialog.setPositiveButtonSpan(helper.getOpenSettingsLabel(),
                v -> helper.requestPermissionsWithCallback(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, v.getContext(), null));
        alertDialog.setNegativeButton("添加城市",
                v -> ActivityTracker.start(UIWeatherSetAty.createManualChooseIntent(ctx)));
        alertDialog.show();
    }

    public void showLocationHintDialog() {
        LayoutDialog dialog = new LayoutDialog(this);
        dialog.initStyle();
        dialog.initButtons();
        dialog.setGravity(0);
        dialog.setContentLayout(R.layout.weather_dialog_location_hint);
        // Each button is routed to a handler that clears CityWeatherPage.locationUpdating.
        dialog.setClickListener(R.id.tvCancel, v -> onLocationCancel(v));
        dialog.setClickListener(R.id.tvConfirm, v -> onLocationSettingsClick(v));
        dialog.show();
    }

    /**
     * Both dialog buttons clear locationUpdating, so handleLocationError shows nothing more until
     * the flag is set again.
     */
    private boolean onLocationCancel(View view) {
        CityWeatherPage.locationUpdating = false;
        ToastUtils.makeToast(this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
        return true;
    }

    private boolean onLocationSettingsClick(View view) {
        // A failure to open location settings is only printed; the flag below is cleared either
        // way.
        try {
            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CityWeatherPage.locationUpdating = false;
        return true;
    }

    @Override
    public void onRetry() {
        refreshCities();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameRequestShowShare(ShowShareEvent event) {
        Analytics.submitEvent(getApplicationContext(), 100003);
        showSharePopup(shareButton);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameRequestShowTopAd(ShowTopAdEvent event) {
        ResultCallback callback = event.getCallback();

        boolean noAd = false;
        if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
            adLayout.performClick();
        } else {
            noAd = true;
        }
        ShowTopAdResult result = new ShowTopAdResult();
        result.noAd = noAd;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onHide() {
        statusController.addLoading(1, "精灵重启中");
    }

    @Override
    public void onShow() {
        statusController.clearFailure(1);
    }

    @Override
    public void onScrollStarted() {
    }
}
