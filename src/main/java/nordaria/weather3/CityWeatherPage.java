/*
 * Builds and runs one city's page on the weather home screen: a pull-to-refresh news list whose
 * extra view is a touch-blocking frame holding the game surface, a cover view and a vertical
 * container of weather cards. Results arrive through onDataLoaded, which caches the data, stamps
 * the city onto each item, rebuilds the cards through the card factory, and switches between the
 * card list and an error or loading layout. Starting a refresh sets loadState to REFRESHING and
 * blocks touches on the frame, and a successful load clears both. Scroll callbacks fade the host's
 * title bar, fire card exposure callbacks and report cards that scroll into view. EventBus events
 * for app load, game load and share state toggle the loading cover, push weather to the game
 * bridge, and switch between card view and game-interaction mode.
 */
package nordaria.weather3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.ErrorConst;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.MainTwentyFourthWeatherCard;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.game.GameManager;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.NewCityInfo;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

import nordaria.blur.ImageLoader;
import nordaria.cache.WeatherCache;
import nordaria.card.CardFactory;
import nordaria.card.DefaultCardFactory;
import nordaria.card.WeatherCard;
import nordaria.city.CityManager;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;
import nordaria.weather5.CityInfo;
import nordaria.weather5.RefreshHeaderView;
import nordaria.weather5.WeatherFetchTask;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.crash.CrashReporter;
import nordaria.debug.DebugConfig;
import nordaria.calendar.CommonUtils;
import nordaria.event.AppLoadEvent;
import nordaria.event.GameLoadEvent;
import nordaria.event.ShareStateEvent;
import nordaria.game3.GameBridge;
import nordaria.game3.GameSession;
import nordaria.helper.AnimationUtil;
import nordaria.helper.DisplayUtil;
import nordaria.helper.ToastUtils;
import nordaria.listener.CardCallBack;
import nordaria.listener.CardScrollListener;
import nordaria.measure.HeightAware;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import nordaria.navigation.NavigationHelper;
import nordaria.upgrade.WeatherConditions;
import nordaria.util.LocationUtils;
import nordaria.util2.DensityUtil;
import nordaria.util2.ScreenUtils;
import nordaria.util4.UrlReporter;
import nordaria.util4.ViewCache;
import nordaria.util4.ViewVisibilityTracker;
import nordaria.weather2.HttpToolKit;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes scroll callbacks from the host's scroll view and the cards, and game session callbacks:
 * onComplete sets the background height and onTouchEventObserved keeps the list from taking game
 * gestures.
 */
public class CityWeatherPage
        implements MainScrollView.ScrollListener, CardScrollListener, GameSession.GameSessionListener {
    /**
     * Title alpha used while the card container sits below topOffset but by no more than the
     * status bar height.
     */
    private static final int TITLE_ALPHA_THRESHOLD = 15;
    /**
     * Values of loadState: REFRESHING from onShow or a pull refresh, IDLE again on onResume, on a
     * pull with no network or on setCityInfo, LOADED after good data and FAILED after a failed
     * result.
     */
    private static final int LOAD_STATE_IDLE = 0;
    private static final int LOAD_STATE_REFRESHING = 1;
    private static final int LOAD_STATE_LOADED = 2;
    private static final int LOAD_STATE_FAILED = 3;
    /**
     * Values of errorState: ERROR from showErrorState, LOADING from showRequestLoading, HIDE from
     * hideLoadState; showLoadingView leaves it unchanged.
     */
    private static final int MODE_ERROR = 1;
    private static final int MODE_LOADING = 2;
    private static final int MODE_HIDE = 0;

    /**
     * Supplies the city code and name for refresh requests and for stamping items; replaced only
     * through setCityInfo.
     */
    public NewCityInfo cityInfo;

    public View coverView;
    public ViewGroup rootView;
    public View errorLayout;
    public TextView refreshButton;
    public ImageView loadingButton;
    public TextView refreshTip;
    public TouchInterceptLayout contentLayout;
    public LinearLayout cardContainer;
    public PullRefreshWeatherNewsListView newsListView;
    /**
     * Passed to newsListView in initViews and run when the user pulls down to refresh.
     */
    public CardCallBack refreshCallback = new CardCallBack() {
        @Override
        public void onRefresh() {
            refreshing = false;

            // 没有网络
            if (HttpToolKit.getActiveNetworkType(getContext()) == null) {
                NavigationHelper.toNetworkSetting((Activity) getContext());
                newsListView.onRefreshComplete();
                contentLayout.setIntercepting(false);
                loadState = LOAD_STATE_IDLE;
                onCityMissing();
                return;
            }

            // 更新定位
            if (isAutoLocation()) {
                // Static, so the flag is shared by every page instance.
                locationUpdating = true;
                UpdateWeatherService.startUpdateForCity(getContext(), cityInfo);
            }

            // 刷新数据
            contentLayout.setIntercepting(true);
            // Third argument is 2 for an auto-located city and 0 otherwise, the same values the
            // refresh button sends.
            page.cityManager.requestFresh(cityInfo.getCityCode(), cityInfo.getCityName(), cityInfo.isAutoLocation() ? 2 : 0);
            // Stays REFRESHING until onDataLoaded sets LOADED or FAILED, or onResume resets it to
            // IDLE.
            loadState = LOAD_STATE_REFRESHING;
        }

        @Override
        public void onLoadMore(boolean load) {
        }
    };
    /**
     * Bound to refresh_btn in the error layout by bindListeners.
     */
    public View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkNetwork()) {
                return;
            }
            // Turns the error layout into its loading look: the tip hides and the spinner image
            // replaces the failure image.
            refreshTip.setVisibility(View.INVISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            loadingButton.setVisibility(View.VISIBLE);
            loadingButton.setImageResource(R.drawable.weather_icon_state_request_loading);
            AnimationUtil.startAnimation(loadingButton.getDrawable());

            page.cityManager.requestFresh(cityInfo.getCityCode(), cityInfo.getCityName(), cityInfo.isAutoLocation() ? 2 : 0);
            UpdateWeatherService.startUpdateForCity(page, cityInfo);
            // Runs after the current main-thread work; for an auto-located city whose loading
            // button is still shown, it sends the user to location settings if location is off, or
            // asks the host to show a permission dialog if permission is missing.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (cityInfo.isAutoLocation() && rootView.findViewById(R.id.loading_btn).getVisibility() == View.VISIBLE) {//定位的城市
                        if (LocationUtils.isLocationDisabled(getContext())) {
                            NavigationHelper.toLocationSetting(getContext());
                        } else if (!LocationUtils.hasLocationPermission(getContext())) {
                            page.showPermissionDialog(getContext());
                        }
                    }
                }
            });
        }
    };
    /**
     * Each message restarts the loading animation and posts the next one 3500 ms later, until
     * hideLoadState or onDestroy removes it. showErrorState removes pending messages before
     * starting it, so only one chain runs.
     */
    public Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (rootView == null) {
                return;
            }
            AnimationUtil.startAnimation(loadingButton.getDrawable());
            reloadHandler.sendEmptyMessageDelayed(0, 3500);
        }
    };
    /**
     * Set by refreshCards to the matching card of the current list and reset to null before each
     * rebuild; updateCoverLayout needs weatherCard and twentyFourthCard.
     */
    public MainDaysWeatherCard daysCard = null;
    public NewWeatherCard weatherCard;
    public MainTwentyFourthWeatherCard twentyFourthCard;
    /**
     * Guarded by onShow so a second refresh is not started while one runs.
     */
    public int loadState = LOAD_STATE_IDLE;
    public int errorState = MODE_HIDE;
    public boolean refreshing;
    /**
     * Height of the background in the main weather card; onComplete sets it to the game height,
     * otherwise updateCoverLayout takes the layout's starting height.
     */
    public int bgHeight = 0;
    /**
     * The type-111 item of pageData, found by applyCityToItems; the debug buttons change its
     * fields and push pageData to the game.
     */
    public CityWeatherPageResult.Response.Result.Items_Type_111 currentItem;
    /**
     * Last successfully loaded data; null until the first good result.
     */
    public CityInfo pageData = null;
    /**
     * Views, weakly referenced, mapped to report tags; reportVisibleCards removes each entry once
     * its view has scrolled into view, and onDataLoaded clears the map.
     */
    public Map<WeakReference<View>, String> visibleViewTexts = new HashMap<>();
    /**
     * Cards still waiting for onExposed; onScrolled2 removes each card after firing it, and
     * onDataLoaded clears the list.
     */
    public List<WeatherCard> cardsWithCallback = new ArrayList<>();
    /**
     * Cards now shown in cardContainer, returned to cardFactory before each rebuild and on
     * onDestroy.
     */
    public ArrayList<WeatherCard> cards = new ArrayList<>();
    public NewsListAdapter.PositionListener newsAdapterListener = new NewsListAdapter.PositionListener() {
        @Override
        public void onPositionChanged(int position) {
        }
    };

    /**
     * Wanted cover visibility, applied by updateCoverVisibility; it is false while the share state
     * is hidden.
     */
    public boolean coverVisible = true;

    /**
     * Set by AppLoadEvent; from then on each good load also goes to GameBridge.
     */
    public boolean appLoaded = false;
    public boolean hasLoaded = false; //本页是否加载过

    /**
     * 本页的索引，用以判断是不是前台
     */
    public int pageIndex = 0;

    /**
     * 数据统计上报
     */
    public int lastScrollPos = -1; // 最后一次的滚动位置
    public int lastSelectedPos = -1; // 最后一次的选中位置
    /**
     * Does nothing unless this page is the host's current page.
     */
    public PullRefreshLibListView.OnScrollChangedListener scrollChangeListener = new PullRefreshLibListView.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(int distance, int direction) {
            if (isPageVisible()) {
                // The title fade runs only while cards are shown and no error or loading layout
                // covers them.
                if (cardContainer.getVisibility() == View.VISIBLE && errorLayout.getVisibility() != View.VISIBLE) {
                    onScrolled2(direction);
                }

                ViewVisibilityTracker.getInstance().reportHiddenViews();

                // Card reporting is on unless config key card_report is false.
                boolean needReport = ConfigHelper.getInstance(getContext()).getBoolean("card_report", true);
                if (needReport) {
                    reportVisibleCards();
                }
            }
        }
    };


    public CityWeatherPage(UIWeatherHomeAty page) {
        // cardFactory has no initializer, so this always installs a DefaultCardFactory.
        if (cardFactory == null) {
            cardFactory = new DefaultCardFactory();
        }
        // initViews must run before bindListeners, which attaches listeners to the views it
        // creates.
        initViews(page);
        int screenH = DeviceInfo.screenSize[1];
        CommonUtils.dpToPx(129.0F);
        int screenW = DeviceInfo.screenSize[0];
        bindListeners();
        this.page = page;
        // Distance, 100 dp in pixels, over which the title alpha rises from 0 to 255 in
        // onScrolled2.
        scrollThreshold = DisplayUtil.dipToPixelsWithContext(getContext(), 100);
        // Registers the @Subscribe methods below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Picks a background asset from the first saved city's cached weather, not this page's city:
     * the today code chooses sun, rain, snow, cloud, fog or haze, and the night flag chooses the
     * night image where one exists. For example code 10 at night falls in 7..17 and gives the rain
     * night image. Codes matched by no branch, an empty city list or a missing cache all keep the
     * daytime sun image, and the result is prefixed with "game/".
     */
    public final String getBackgroundPath() {
        int count = CityManager.getInstance().getCityCount();
        String path = "resource/assets/weather/background/weather_bg_sun.jpg";
        if (count > 0) {

            String cityCode = CityManager.getInstance().getCityCodeAt(0);
            CityWeatherData2 data = WeatherCacheManager.getInstance().getWeatherByCode(cityCode);
            if (data != null) {
                int code = data.getTodayItem().todayCode;
                boolean isNight = data.getTodayItem().isNight;
                if (code == 1 || code == 2 || code == 41) {
                    if (isNight) {
                        path = "resource/assets/weather/background/weather_bg_sun_n.jpg";
                    } else {
                        path = "resource/assets/weather/background/weather_bg_sun.jpg";
                    }
                } else if ((code >= 7 && code <= 17) || (code >= 28 && code <= 32)) {
                    if (isNight) {
                        path = "resource/assets/weather/background/weather_bg_rain_n.jpg";
                    } else {
                        path = "resource/assets/weather/background/weather_bg_rain.jpg";
                    }
                } else if ((code >= 18 && code <= 23) || (code >= 33 && code <= 35) || code == 42) {
                    if (isNight) {
                        path = "resource/assets/weather/background/weather_bg_snow_n.jpg";
                    } else {
                        path = "resource/assets/weather/background/weather_bg_snow.jpg";
                    }
                } else if (code == 3) {
                    if (isNight) {
                        path = "resource/assets/weather/background/weather_bg_cloud_n.jpg";
                    } else {
                        path = "resource/assets/weather/background/weather_bg_cloud.jpg";
                    }
                } else if (code == 4 || code == 5 || (code >= 44 && code <= 46)) {
                    path = "resource/assets/weather/background/weather_bg_fog.jpg";
                } else if (code == 6 || (code >= 24 && code <= 27) || (code >= 36 && code <= 40) || (code >= 47 && code <= 49)) {
                    path = "resource/assets/weather/background/weather_bg_haze.jpg";
                }
            }
        }
        return "game/" + path;
    }

    /**
     * Writes this page's city code and name onto every non-null item of pageData.
     */
    public void applyCityInfo() {
        if (pageData != null && pageData.items != null) {
            for (int i = 0; i < pageData.items.size(); i++) {
                CityWeatherPageResult.Response.Result.Items item = pageData.items.get(i);
                if (item != null) {
                    item.cityCode = cityInfo.getCityCode();
                    item.cityName = cityInfo.getCityName();
                }

            }
        }
    }

    /**
     * Same stamping as applyCityInfo, and also keeps the type-111 item as currentItem, setting its
     * night flag from the cache; if several items have type 111, the last one wins.
     */
    public void applyCityToItems() {
        if (pageData != null && pageData.items != null) {
            for (int i = 0; i < pageData.items.size(); i++) {
                CityWeatherPageResult.Response.Result.Items item = pageData.items.get(i);
                if (item != null) {
                    if (item.type == 111) {
                        this.currentItem = (CityWeatherPageResult.Response.Result.Items_Type_111) item;
                        currentItem.isNight = isNight();
                    }
                    item.cityCode = cityInfo.getCityCode();
                    item.cityName = cityInfo.getCityName();
                }
            }
        }
    }

    /**
     * Returns false when the cache holds no weather for this city.
     */
    public final boolean isNight() {
        CityWeatherData2 weatherData = WeatherCacheManager.getInstance().getWeather(cityInfo);
        if (weatherData != null) {
            return weatherData.isNight();
        }
        return false;
    }

    /**
     * For each tracked view it reads its screen position; a view whose top is above the tracker's
     * threshold has its tag sent once and its entry removed, even when the tag is empty, while
     * views still below stay tracked for later scrolls.
     */
    public final void reportVisibleCards() {

        if (visibleViewTexts == null || visibleViewTexts.size() == 0) {
            return;
        }

        // 获取到屏幕可见区域的距顶高度
        int moreRect[] = {0, 0};

        // 遍历所有“可能"可访问的卡片，有可见的依次上报一次后移除统计
        Set<Map.Entry<WeakReference<View>, String>> entrySet = visibleViewTexts.entrySet();
        if (entrySet != null) {
            Iterator<Map.Entry<WeakReference<View>, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<View>, String> entry = iterator.next();
                entry.getKey().get().getLocationOnScreen(moreRect);

                // 判断是否是在window中的可见区域，moreRect[1] 是 top值
                if (moreRect[1] < ViewVisibilityTracker.getInstance().getThreshold()) {
                    String tag = entry.getValue();
                    if (!TextUtils.isEmpty(tag)) {
                        UrlReporter.sendRequest(tag);
                        reportTag(tag);
                    }

                    // 移除统计项
                    iterator.remove();
                }
            }
        }
    }

    public boolean isPageVisible() {
        // The host compares pageIndex with its current page.
        return page.isCurrentPage(pageIndex);
    }

    /**
     * When no network connection is found, it opens network settings and returns false.
     */
    public final boolean checkNetwork() {
        if (HttpToolKit.getActiveNetworkType(getContext()) == null) {
            NavigationHelper.toNetworkSetting((Activity) getContext());
            return false;
        }
        return true;
    }

    /**
     * Ends a refresh left running when the page was paused and returns to IDLE; the title goes
     * transparent unless the error layout is showing.
     */
    public void onResume() {
        if (loadState == LOAD_STATE_REFRESHING) {
            newsListView.onRefreshComplete();
            loadState = LOAD_STATE_IDLE;
        }
        if (errorLayout.getVisibility() != View.VISIBLE) {
            setTitleAlpha(0);
        }
    }

    /**
     * Stops the reload animation chain, drops tracking lists and cards, and unregisters from
     * EventBus.
     */
    public void onDestroy() {
        reloadHandler.removeMessages(0);
        if (visibleViewTexts != null) {
            visibleViewTexts.clear();
        }
        if (cardsWithCallback != null) {
            cardsWithCallback.clear();
        }
        cardFactory.recycle(cards);
        EventBus.getDefault().unregister(this);
        // The session holds one listener shared by all pages, so it is cleared only if this page
        // is still the one set.
        if (GameManager.getInstance().getSessionManager().getListener() == this) {
            GameManager.getInstance().getSessionManager().setListener(null);
        }
    }

    /**
     * Ignores null or a city whose toString is empty; otherwise it also resets loadState to IDLE.
     */
    public void setCityInfo(NewCityInfo cityInfo) {
        if (cityInfo != null && !cityInfo.toString().equals("")) {
            this.loadState = LOAD_STATE_IDLE;
            this.cityInfo = cityInfo;
        }

    }

    public final boolean isAutoLocation() {
        return cityInfo != null && cityInfo.isAutoLocation();
    }

    /**
     * The layout is inflated with no parent; rootView is returned by getRootView for the host to
     * attach.
     */
    public void initViews(Context context) {
        rootView =
                (ViewGroup) LayoutInflater.from(context).inflate(R.layout.city_weather_page,
                        null);
        //下拉刷新
        newsListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.weather_refresh_root);

        newsListView.setCallBack(refreshCallback);
        newsListView.setOnGetViewObserver(newsAdapterListener);

        errorLayout = rootView.findViewById(R.id.error_layout);

        loadingButton = (ImageView) rootView.findViewById(R.id.loading_btn);
        refreshButton = (TextView) rootView.findViewById(R.id.refresh_btn);
        refreshTip = (TextView) rootView.findViewById(R.id.refresh_tip);
        //刷新动画
        RefreshHeaderView refresh = new RefreshHeaderView(context);

        cardContainer = new LinearLayout(context);
        cardContainer.setOrientation(LinearLayout.VERTICAL);

        //可拦截触摸事件的容器，添加游戏
        contentLayout = new TouchInterceptLayout(context);
        GameManager.getInstance().initGame(contentLayout);
        addDebugButtons(context);
        coverView = LayoutInflater.from(context).inflate(R.layout.view_surface_view_cover, null);

        contentLayout.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(cardContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bindMainCard();
    }

    /**
     * On supported devices it applies the status bar margin to the main weather card; with no
     * weatherCard it does nothing.
     */
    public final void bindMainCard() {
        if (ConfigHelper.isSupportedDevice() && weatherCard != null) {
            View child = weatherCard.getView().findViewById(R.id.weather_main_card);
            ConfigHelper.applyStatusBarMargin(child);
        }
    }

    /**
     * -1 means not yet computed; getStatusBarHeight caches the result here.
     */
    public int statusBarHeight = -1;

    /**
     * Below Android N it scales 400.8 dp by the screen size and converts it to pixels: a 1080 x
     * 2334 screen gives h = w = 1, so dip2px(400); a 2160 x 4668 screen gives h = w = 0.5, so
     * dip2px(801). On N and later it is 0. updateCoverLayout uses it as the cover's extra height.
     */
    public final int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                float h = (float) 2334 / ScreenUtils.getScreenHeight();
                float w = (float) 1080 / ScreenUtils.getScreenWidth();
                statusBarHeight = DensityUtil.dip2px((int) (400.8 / Math.max(h, w)));
            } else {
                statusBarHeight = 0;
            }
        }
        return statusBarHeight;
    }

    public final void bindListeners() {
        // Makes this page the game session listener; the last page built holds it.
        GameManager.getInstance().getSessionManager().setListener(this);
        rootView.findViewById(R.id.refresh_btn).setOnClickListener(refreshClickListener);

        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int first, int visibles, int total) {
                synchronized (newsListView) {
                    // Reports W3 with index i when the first visible row is a multiple of 10 below
                    // 300, at most once per new position; for example first = 20 reports W3 with 2
                    // and records 20 as the last selected position.
                    if (visibles > 1) {
                        if (lastScrollPos != first && lastSelectedPos != first) {
                            lastScrollPos = first;
                            for (int i = 0; i < 30; i++) {
                                if (i * 10 == first) {
                                    Reporter.getInstance().reportAction("W3", i);
                                    lastSelectedPos = first;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Lets ImageLoader react to the list's scroll state.
                ImageLoader.onVisibilityChanged(view, state);
            }
        });

        newsListView.setOnScrollChangeListener(scrollChangeListener);

        // Once data exists, each change in the card container's height recomputes the cover
        // layout; lastHeight skips layouts that leave the height the same.
        cardContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int lastHeight = -1;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (pageData != null && height != lastHeight) {
                    lastHeight = height;
                    updateCoverLayout();
                }
            }
        });

    }

    /**
     * Clears exposure and report tracking before branching, because both are built for the old
     * card views. A nonzero result or null data is a failure: with data and a fetch mode other
     * than cache-then-network or network, only the cache mode shows the request-loading layout and
     * other modes show nothing; every other failure shows the error state. For example result 1
     * with data in cache mode shows loading, while network mode or null data shows the error.
     */
    public synchronized void onDataLoaded(int result, int fetchMode, CityInfo data, String
            errorMsg) {
        visibleViewTexts.clear();
        cardsWithCallback.clear();
        ViewVisibilityTracker.getInstance().removeViewsIn(cardContainer);

        if (result != 0 || data == null) {

            loadState = LOAD_STATE_FAILED;
            newsListView.setVisibility(View.GONE);

            if (fetchMode != WeatherFetchTask.MODE_CACHE_THEN_NETWORK &&
                    fetchMode != WeatherFetchTask.MODE_NETWORK && data != null) {
                if (fetchMode == WeatherFetchTask.MODE_CACHE) {
                    showRequestLoading();
                }
            } else {
                showErrorState(errorMsg);
            }

        } else {
            newsListView.setVisibility(View.VISIBLE);
            onBeforeDataLoad();
            // Caches the data before it becomes pageData and the cards are rebuilt from it.
            WeatherCache.put(data);
            pageData = data;
            loadState = LOAD_STATE_LOADED;
            refreshCards();


            // Only the first good load attaches contentLayout as the list's extra view; later
            // loads pass null.
            if (hasLoaded) {
                newsListView.addExtraView(null);
            } else {
                newsListView.addExtraView(contentLayout);
            }
            hasLoaded = true;
            // Ends the pull animation started by onShow or by the user.
            newsListView.onRefreshComplete();

            // Clears the touch block set when a refresh starts.
            contentLayout.setIntercepting(false);

            hideLoadState();

            // 重置上报统计位置
            lastScrollPos = -1;
            lastSelectedPos = -1;


            // Before AppLoadEvent the game gets the data from onAppLoadingComplete instead.
            if (appLoaded) {
                GameBridge.updateWeather(data);
            }

        }
    }

    /**
     * Empty in this class; onDataLoaded calls it just before the new data is cached and shown.
     */
    public void onBeforeDataLoad() {

    }

    /**
     * Recycles the old cards and clears currentItem first. With no pageData or items it stops
     * there and leaves the old views in the container. Otherwise it stamps the items, clears the
     * container, builds new cards through the factory, and records the days, main and 24-hour
     * cards for later layout.
     */
    public void refreshCards() {
        cardFactory.recycle(cards);
        cards.clear();
        currentItem = null;
        if (pageData != null && pageData.items != null) {
            applyCityToItems();
            applyCityInfo();
            ViewCache.getInstance().removeFromGroup(cardContainer);
            cardContainer.removeAllViews();
            daysCard = null;
            weatherCard = null;
            twentyFourthCard = null;
            cards = cardFactory.createCards(getContext(), pageData.items, cardContainer);
            Log.e("xxx", "cardList " + cards.size() + " " + pageData.items.size());

            for (WeatherCard item : cards) {
                if (item.getView() != null) {
                    // ViewGroup.addView throws when a child already has a parent, so a card view
                    // still attached elsewhere is detached first.
                    if (item.getView().getParent() != null) {
                        ((ViewGroup) item.getView().getParent()).removeView(item.getView());
                        Log.e("xxx", "view card parent is not null!!!");
                    }
                    Log.e("xxx", "container add view " + item);
                    // A NoClassDefFoundError while adding a card is reported and the loop goes on
                    // with the next card.
                    try {
                        cardContainer.addView(item.getView());
                    } catch (NoClassDefFoundError error) {
                        Log.e("xxx", error.getMessage(), error);
                        CrashReporter.report(error);
                    }
                    if (item instanceof MainDaysWeatherCard) {
                        daysCard = (MainDaysWeatherCard) item;
                    } else if (item instanceof NewWeatherCard) {
                        weatherCard = (NewWeatherCard) item;
                    } else if (item instanceof MainTwentyFourthWeatherCard) {
                        twentyFourthCard = (MainTwentyFourthWeatherCard) item;
                    } else if (item instanceof MainAqiCard) {
                        ((MainAqiCard) item).setDetailEnabled(true);
                    }
                }
            }
            // Hidden here without checking errorState, unlike hideLoadState.
            hideErrorLayout();
        }
    }

    /**
     * Starts a refresh unless one is already running, blocking touches until onDataLoaded clears
     * the flag; the title is made opaque either way.
     */
    public void onShow() {
        if (loadState != LOAD_STATE_REFRESHING) {
            contentLayout.setIntercepting(true);
            loadState = LOAD_STATE_REFRESHING;
            newsListView.startRefresh();
        }

        setTitleAlpha(255);
    }

    public void onPause() {
        // The next visit starts at the top of the list.
        newsListView.scrollToTop();
    }

    public final void showTitleBar() {
        if (page != null && page.getHomeBar() != null && page.getHomeBar().getVisibility() != View.VISIBLE) {
            page.getHomeBar().setVisibility(View.VISIBLE);
        }
    }

    public final void hideTitleBar() {
        if (page != null && page.getHomeBar() != null) {
            page.getHomeBar().setVisibility(View.GONE);
        }
    }

    public final void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }


    /**
     * Shows the error layout with the refresh button, hides the list, and starts the reload
     * animation chain after 1000 ms. The tip is the ErrorConst message for code 1 when there is no
     * network, else errorMsg, else a default text. The title bar is shown unless the game session
     * reports a cancelled share.
     */
    public final void showErrorState(String errorMsg) {
        errorLayout.setVisibility(View.VISIBLE);

        loadingButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        refreshTip.setVisibility(View.VISIBLE);
        newsListView.setVisibility(View.GONE);
        reloadHandler.removeMessages(0);
        reloadHandler.sendEmptyMessageDelayed(0, 1000);
        errorState = MODE_ERROR;

        if (!GameManager.getInstance().getSessionManager().isShareCancelled()) {
            showTitleBar();
        }

        setTitleAlpha(255);
        String errorTip = "";
        if (HttpToolKit.getActiveNetworkType(getContext()) == null) {
            errorTip = ErrorConst.getMessage(1);
        } else if (!TextUtils.isEmpty(errorMsg)) {
            errorTip = errorMsg;
        }

        loadingButton.setImageResource(R.drawable.weather_icon_state_request_failed);
        refreshTip.setText(TextUtils.isEmpty(errorTip) ? "天气数据请求失败╮(╯-╰)╭" : errorTip);
    }

    /**
     * Stops the reload chain; the layout is hidden only when errorState is not HIDE, so a layout
     * from showLoadingView stays until refreshCards hides it.
     */
    public void hideLoadState() {
        reloadHandler.removeMessages(0);
        if (errorState != MODE_HIDE) {
            errorLayout.setVisibility(View.GONE);
            errorState = MODE_HIDE;
        }

    }

    public void showLoadingState() {
        showLoadingView();
    }

    /**
     * The list goes INVISIBLE rather than GONE, so it keeps its place; the refresh button is
     * hidden and errorState is not changed.
     */
    public final void showLoadingView() {
        newsListView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.VISIBLE);

        refreshTip.setVisibility(View.VISIBLE);
        loadingButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        refreshTip.setText("\"加载中（づ￣3￣）づ╭❤～\"");
        AnimationUtil.startAnimation(loadingButton.getDrawable());
    }


    /**
     * Unlike showLoadingView it leaves the list's visibility unchanged and marks errorState as
     * LOADING.
     */
    public final void showRequestLoading() {
        errorLayout.setVisibility(View.VISIBLE);
        loadingButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        refreshTip.setVisibility(View.VISIBLE);
        loadingButton.setImageResource(R.drawable.weather_icon_state_request_loading);
        AnimationUtil.startAnimation(loadingButton.getDrawable());
        refreshTip.setText("加载中（づ￣3￣）づ╭❤～");
        errorState = MODE_LOADING;
    }


    /**
     * Empty; scroll handling runs in onScrolled2, called from scrollChangeListener.
     */
    @Override
    public void onScrolled(int dy) {

    }

    /**
     * Window y of the host's title bar, or 0 on supported devices; while it is -1, onScrolled2
     * does nothing.
     */
    public int topOffset = -1;
    public int scrollThreshold;

    /**
     * Receives the direction from scrollChangeListener. It finds the container's window top, using
     * getTop when that is 0 and topOffset when the list is hidden. Moving with top below
     * topOffset, the bar hides beyond the status bar height and otherwise gets alpha 15. Else the
     * bar shows once top is above -100 and its alpha is the scrolled distance over
     * scrollThreshold. For example threshold 300, topOffset 0, top -150 gives 0.5 and alpha 127;
     * top -400 is past the threshold and gives 255.
     */
    public final void onScrolled2(int dy) {

        int[] state = {0, 0};

        if (topOffset == -1) {
            if (ConfigHelper.isSupportedDevice()) {
                topOffset = 0;
            } else if (page != null && page.getHomeBar() != null) {
                page.getHomeBar().getLocationInWindow(state);
                topOffset = state[1];
            }
        }

        if (cardContainer != null) {
            cardContainer.getLocationInWindow(state);
            int top = state[1];
            if (top == 0)
                top = cardContainer.getTop();
            if (newsListView.getVisibility() != View.VISIBLE)
                top = topOffset;
            if (topOffset != -1) {
                if (top > topOffset && dy != 0) {
                    if (top > topOffset + DeviceInfo.statusBarHeight) {
                        hideTitleBar();
                    } else {
                        setTitleAlpha(TITLE_ALPHA_THRESHOLD);
                    }
                } else {

                    if (top > -100) {
                        showTitleBar();
                    }
                    if (topOffset - top > scrollThreshold) {
                        setTitleAlpha(255);
                    } else {
                        // Reduces to (topOffset - top) / scrollThreshold; a negative result is
                        // clamped to 0 below.
                        float f = 1.0f - ((float) scrollThreshold - (topOffset - top)) / scrollThreshold;
                        int alphaInt = (int) (f * 255);
                        setTitleAlpha(alphaInt >= 0 ? alphaInt : 0);
                    }

                }
                // Walks backwards so removing by index skips no card; a card is exposed once its
                // top is within the scrolled distance plus one screen height, for example top 2500
                // fires with the container scrolled 1000 on a 1600-pixel screen.
                for (int i = cardsWithCallback.size() - 1; i >= 0; i--) {
                    WeatherCard card = cardsWithCallback.get(i);
                    if (card != null) {
                        View view = card.getView();
                        if (view.getTop() <= Math.abs(top) + DisplayUtil.getHeightPixels(view.getContext())) {
                            card.onExposed();
                            cardsWithCallback.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the wish so updateCoverLayout can reapply it after resizing the cover.
     */
    public final void setCoverVisible(boolean visible) {
        coverVisible = visible;
        updateCoverVisibility();
    }


    @Override
    public void onScrollStopped() {

        if (daysCard == null) {
            return;
        }
    }


    /**
     * Two fixed tag values map to reports W101 and W104; any other tag is ignored.
     */
    public final void reportTag(String tag) {
        if (tag.equals("http://url.ifjing.com/f6vaUn")) {
            Reporter.getInstance().reportAction("W101");
        } else if (tag.equals("http://url.ifjing.com/YnY7Br")) {
            Reporter.getInstance().reportAction("W104");
        }
    }


    /**
     * Clamps alpha to 0..255, so -20 becomes 0 and 300 becomes 255, and uses a title-colored
     * ColorDrawable when the home bar has no background.
     */
    public final void setTitleAlpha(int alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        if (page != null && page.getHomeBar() != null) {
            Drawable drawable = page.getHomeBar().getBackground();
            if (drawable == null) {
                int color = page.getResources().getColor(R.color.weather_title_bg_color);
                drawable = new ColorDrawable(color);
            }
            drawable.setAlpha(alpha);
            page.getHomeBar().setBackground(drawable);
        }
    }

    public void onViewBound(View view) {

    }

    public NewCityInfo getCityInfo() {
        return cityInfo;
    }

    /**
     * Comes from rootView, so it works only after initViews.
     */
    public final Context getContext() {
        return rootView.getContext();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Empty in this class; the pull refresh calls it when no network is found.
     */
    public void onCityMissing() {
    }

    /**
     * When the game session completes, the game's height becomes the background height and the
     * cover is laid out again.
     */
    @Override
    public void onComplete() {
        bgHeight = GameManager.getInstance().getGameHeight();
        updateCoverLayout();
    }

    /**
     * Set as the list's touch observer while the share state is hidden; every event except up and
     * cancel stops contentLayout's parents, the list among them, from intercepting the gesture.
     */
    @Override
    public void onTouchEventObserved(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                contentLayout.requestDisallowInterceptTouchEvent(true);
                break;
        }
    }

    /**
     * Runs on the main thread. If the game session is visible it hides the loading cover;
     * otherwise it decodes the asset from getBackgroundPath and shows it as the cover. Any failure
     * is printed and the cover is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLoadingComplete(AppLoadEvent event) {

        appLoaded = true;
        if (pageData != null) {
            GameBridge.updateWeather(pageData);
        }

        if (GameManager.getInstance().getSessionManager().isVisible()) {
            rootView.findViewById(R.id.loading_weather_cover).setVisibility(View.GONE);
        } else {
            try {
                InputStream in = getContext().getAssets().open(getBackgroundPath());
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                if (bmp != null) {
                    ImageView imageView = (ImageView) rootView.findViewById(R.id.loading_weather_cover);
                    imageView.setImageBitmap(bmp);
                    rootView.findViewById(R.id.loading_weather_cover).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                System.out.println("异常信息:" + e.toString());
            }
        }

    }

    /**
     * The game has loaded, so the static cover image is no longer needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadComplete(GameLoadEvent event) {
        rootView.findViewById(R.id.loading_weather_cover).setVisibility(View.GONE);
    }

    /**
     * Visible restores card mode with pull refresh on. Hidden hands touches to the game: the page
     * observes touches, pull refresh is off, and the cards, title bar and cover are hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisibleChange(ShareStateEvent event) {
        if (event.isVisible()) {
            newsListView.setTouchEventObserver(null);
            newsListView.setPullRefreshEnable(true);
            cardContainer.setVisibility(View.VISIBLE);
            showTitleBar();
            setCoverVisible(true);
        } else {
            newsListView.getPullListView().d0();
            newsListView.setTouchEventObserver(this);
            newsListView.setPullRefreshEnable(false);
            newsListView.getPullListView().F();

            cardContainer.setVisibility(View.GONE);
            hideTitleBar();

            setCoverVisible(false);
        }
    }

    /**
     * Needs the main and 24-hour cards. The background shrinks by offset, the first positive
     * overlap after the main card, and the game gets that offset. The cover starts coverHeight
     * above the unshrunk background bottom and spans the remaining overlap plus coverHeight. For
     * example bgHeight 1000 with overlaps 80 and 40 and a status height of 60 gives a background
     * of 920, a cover margin of 940 and a cover height of 100.
     */
    public final void updateCoverLayout() {
        if (weatherCard == null || weatherCard.getView() == null || twentyFourthCard == null || twentyFourthCard.getView() == null) {
            return;
        }
        View layoutBg = weatherCard.getView().findViewById(R.id.layoutBg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutBg.getLayoutParams();

        if (bgHeight <= 0) {
            bgHeight = params.height;
        }

        int offset = getBgOffset();

        params.height = bgHeight - offset;
        GameManager.getInstance().getSessionManager().applyGame(offset);

        layoutBg.setLayoutParams(params);


        int coverOverlap = getTailHeight() - offset;
        int coverHeight = getStatusBarHeight();
        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
        coverParams.setMargins(0, bgHeight - coverHeight, 0, 0);
        coverParams.height = coverOverlap + coverHeight;
        coverView.setLayoutParams(coverParams);
        updateCoverVisibility();
    }

    /**
     * Adds the overlap heights of the unbroken run of HeightAware cards right after the main
     * weather card, stopping at the first other card; with no main card the run starts at index 0.
     */
    public final int getTailHeight() {
        int index = -1;
        for (WeatherCard card : cards) {
            if (card instanceof NewWeatherCard) {
                index = cards.indexOf(card);
            }
        }
        int h = 0;
        for (int i = index + 1; i < cards.size(); i++) {
            WeatherCard card = cards.get(i);
            if (card instanceof HeightAware) {
                HeightAware aware = (HeightAware) card;
                int height = aware.getOverlapHeight();
                h += height;
            } else {
                break;
            }
        }
        return h;
    }

    /**
     * Scans the same run as getTailHeight but returns the first positive overlap height, skipping
     * zeros, or 0 if none is found.
     */
    public final int getBgOffset() {
        int index = -1;
        for (WeatherCard card : cards) {
            if (card instanceof NewWeatherCard) {
                index = cards.indexOf(card);
            }
        }
        for (int i = index + 1; i < cards.size(); i++) {
            WeatherCard card = cards.get(i);
            if (card instanceof HeightAware) {
                HeightAware aware = (HeightAware) card;
                int height = aware.getOverlapHeight();
                if (height > 0) {
                    return height;
                }
            } else {
                break;
            }
        }
        return 0;
    }

    public final void updateCoverVisibility() {
        coverView.setVisibility(coverVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only when a debug flag is on, adds two 50 dp buttons at the left edge, 200 dp and 100 dp
     * from the top. In demo mode they have no text and a transparent background.
     */
    public final void addDebugButtons(Context context) {
        boolean changeQualityEnable = DebugConfig.getInstance().isChangeQualityEnabled();
        boolean demoEnabled = DebugConfig.getInstance().isDemoEnabled();

        if (changeQualityEnable || demoEnabled) {
            TextView changeCondition = new TextView(context);
            changeCondition.setGravity(Gravity.CENTER);
            changeCondition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            changeCondition.setTextColor(Color.WHITE);
            changeCondition.setText("改变\n天气");
            if (demoEnabled) {
                changeCondition.setText("");
                changeCondition.setBackgroundResource(R.color.transparent);
            } else {
                changeCondition.setBackgroundResource(R.color.common_25_transparent_black);
            }
            changeCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem == null) {
                        return;
                    }
                    if (pageData == null) {
                        return;
                    }
                    // Cycles the code and wraps to 0 after the last index of
                    // WeatherConditions.dayNightIcons; currentItem lies inside pageData, so the
                    // update sent below carries it.
                    currentItem.todayCode = (currentItem.todayCode + 1) % WeatherConditions.dayNightIcons.length;
                    if (!demoEnabled) {
                        int todayCode = currentItem.todayCode;
                        String cs = "\n当前天气：" + WeatherConditions.getConditionLabel(currentItem.todayCode);
                        ToastUtils.showToastShort("当前天气code:" + todayCode + cs);
                    }
                    GameBridge.updateWeather(pageData);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.dipToPixels(50), DisplayUtil.dipToPixels(50));
            params.gravity = Gravity.LEFT;
            params.topMargin = DisplayUtil.dipToPixels(200);
            contentLayout.addView(changeCondition, params);

            TextView dayOrNight = new TextView(context);
            dayOrNight.setGravity(Gravity.CENTER);
            dayOrNight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dayOrNight.setTextColor(Color.WHITE);

            if (demoEnabled) {
                dayOrNight.setText("");
                dayOrNight.setBackgroundResource(R.color.transparent);
            } else {
                dayOrNight.setText("白天\n黑夜");
                dayOrNight.setBackgroundResource(R.color.common_25_transparent_black);
            }
            dayOrNight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem == null) {
                        return;
                    }
                    if (pageData == null) {
                        return;
                    }
                    // Overrides the cached night flag until applyCityToItems runs again.
                    currentItem.isNight = !currentItem.isNight;
                    GameBridge.updateWeather(pageData);
                }
            });
            params = new FrameLayout.LayoutParams(DisplayUtil.dipToPixels(50), DisplayUtil.dipToPixels(50));
            params.gravity = Gravity.LEFT;
            params.topMargin = DisplayUtil.dipToPixels(100);
            contentLayout.addView(dayOrNight, params);
        }
    }

    /**
     * Shared by all pages; the pull refresh sets it when it starts a location update.
     */
    public static boolean locationUpdating;

    /**
     * Host activity, assigned in the constructor after initViews and bindListeners; the title and
     * scroll methods check it for null.
     */
    public UIWeatherHomeAty page;

    public CardFactory cardFactory;

    /**
     * While intercepting is true, onInterceptTouchEvent claims every touch, so the cards, game and
     * debug buttons under it receive none; refreshes set it and a good load or a pull with no
     * network clears it.
     */
    public class TouchInterceptLayout extends FrameLayout {
        public boolean intercepting = false;

        public TouchInterceptLayout(@NonNull Context context) {
            super(context);
        }

        public void setIntercepting(boolean intercepting) {
            this.intercepting = intercepting;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (intercepting) {
                return true;
            }
            return super.onInterceptTouchEvent(event);
        }
    }
}
