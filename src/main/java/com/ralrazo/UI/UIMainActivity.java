/*
 * Runs the app's main screen as a tab host with a single weather tab, and sequences start-up work
 * around it. onCreate loads config, styles the status bar, builds the tab, registers two broadcast
 * receivers and EventBus subscribers, handles jump extras, then shows the loading overlay and a
 * pop-up ad. The loading overlay's visibility is shared state: onLoadCompleted hides it, and
 * back-key and onStop ad handling only act once it is gone. Update checks pass through mHandler:
 * MSG_CHECK_APP_STATE starts a worker thread running CheckUpdate, which posts result messages back
 * for main-thread handling. onDestroy undoes the registrations and drops pending messages.
 */
package com.ralrazo.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.CustomTabHost;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.game.GameManager;

import nordaria.account.AccountManager;
import nordaria.account.ChargeUi;
import nordaria.blur.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import nordaria.calendar.CommonUtils;
import nordaria.calendar.FileUtils;
import nordaria.city.CityManager;
import nordaria.util4.StatUtil;
import nordaria.util4.ViewCache;
import nordaria.util4.ViewVisibilityTracker;
import nordaria.config2.ConfigHelper;
import nordaria.dialog.SystemDialogHelper;
import nordaria.download4.ViewExposureLogger;
import nordaria.event.AppLoadEvent;
import nordaria.event.ClickEvent;
import nordaria.event.GameLoadEvent;
import nordaria.game3.GameBridge;
import nordaria.guide.PopWinAdController;
import nordaria.guide.ViewVisibilityController;
import nordaria.helper.AnalyticsHelper;
import nordaria.helper.NotificationHelper;
import nordaria.helper.PermissionHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.location.DisplayHost;
import nordaria.location.LocationUpdateManager;
import nordaria.location.WeatherDbManager;
import nordaria.weather2.HttpToolKit;
import nordaria.util3.PlatformUtils;
import nordaria.service.TimeServiceHelper;
import nordaria.support.AppPaths;
import nordaria.support.DownloadHelper;
import nordaria.task.BackgroundTask;
import nordaria.update.NavigationHelper;
import nordaria.util.NotifyStyle;
import nordaria.weather5.WeatherManager;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends TabActivity and also acts as its own click and tab-change listener; onTabChanged is
 * called directly by this class rather than only by the TabHost.
 */
@SuppressLint("NewApi")
public class UIMainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
    public static final boolean IS_SHOW_RED_DOT = true;
    public static final String SHOW_LOCAL_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.local.bitmap";
    /**
     * Int extra read by jumpToDialog; only the value JUMP_DIALOG_ACTION_RECHARGE (1) has an
     * effect, opening the recharge flow after login, and any other value including the default 0
     * is ignored.
     */
    public static final String KEY_JUMP_DIALOG = "jumpDialog";
    public static final String NOTIFICATION_PERMISSION_REQUEST = "NOTIFICATION_PERMISSION_REQUEST";
    /**
     * Boolean launch extra; when true, processUpdateFinish at the end of onCreate reports the
     * finished update to NavigationHelper.
     */
    public static final String INTENT_KEY_NEW_VERSION = "INTENT_KEY_NEW_VERSION";
    /**
     * Launch extra copied into loadingAd; a non-empty value makes showLoading display the splash
     * ad and makes onGameLoadComplete leave the loading overlay alone.
     */
    public static final String INTENT_KEY_SPLASH_AD_ID = "INTENT_KEY_SPLASH_AD_ID";
    /**
     * Sent by flushConfig and handled by myBroadcastReceiver, which reloads mConfigHelper so a
     * live activity sees config written elsewhere.
     */
    public static final String ACTION_FLUSH_CONFIG = "nd.calendar.share.flush";
    /**
     * Splash ad id from the launch intent; empty or null means the no-ad loading path with fixed
     * delays.
     */
    private String loadingAd;
    public static final int FLAG_MARGIN_LEFT = 16;
    public static final int JUMP_DIALOG_ACTION_RECHARGE = 1;

    private NotificationHelper notificationHelper;
    /**
     * Last tab id given to onTabChanged; onCreate re-applies onTabChanged with it only when it is
     * non-empty.
     */
    private String tabId;

    private DisplayHost m_caleMgr = null;
    private static String AppPackageName;

    public static final int BG_ALPHA = 127;

    public static final int MSG_NEW_FLAG = 200;

    public static final int MSG_UPDATE = 0x12C;

    public static final int MSG_UPDATE_NEW = 0x12D;

    public static final int MSG_CHECK_APP_STATE = 0x190;

    public static final int MSG_CHECK_FORCE_UPDATE = 0x1F4;
    public static final int MSG_CHECK_SCENE_MSG = 0x258;
    public static final int MSG_CHECK_NEW_SCENE = 700;

    public static final String SHOW_DYNAMIC = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic";
    public static final String SHOW_DYNAMIC_AND_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic.and.bitmap";
    public static final String SHOW_SERVER_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.server.bitmap";
    public static final String ACTION_SHOW_NOCITY_THEME = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity";

    public static final String APP_DOWNLOADED = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded";
    public static final String APP_INSTALLED = "android.intent.action.PACKAGE_ADDED";

    public static final String ACT_FLAG_SHOW_WARNING = "warning";
    public static final String ACT_FLAG_SHOW_TOMORROW = "tomorrow";

    public static final String ACT_SHOW_FIRST_CITY = "show_first_city";
    public static final String ACT_SHOW_WEATHER = "show_weather";
    public static final String ACT_SHOW_NOTIFY_CITY = "show_notify_city";
    public static final String ACT_TAG = "show_";
    /**
     * Static flag set in onCreate and cleared either on the double-back exit or in onDestroy, so
     * it reflects whether an instance is running.
     */
    public static boolean isRun;
    private Bitmap fuzzyBitmap;
    private Bitmap bitmap;
    private ConfigHelper mConfigHelper;
    /**
     * Bundle key under which onSaveInstanceState stores the current tab tag; initActivity reads it
     * back only when the launch intent has no action.
     */
    private final String TAG_PARAM = "tab_tag";

    /**
     * Dispatches the custom actions registered with filter4 in onCreate; an intent with no action
     * returns early. The receiver is unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ACTION_FLUSH_CONFIG)) {
                // mConfigHelper is set in onCreate before this receiver is registered, so it is
                // non-null here.
                mConfigHelper.reload();
            } else if (action != null
                    && action.equals(ACTION_SHOW_NOCITY_THEME)) {
                showNoCityTheme(intent);
            } else if (action != null
                    && action.equals(SHOW_DYNAMIC)) {
                showDynamic(intent);
            } else if (action != null
                    && action.equals(SHOW_DYNAMIC_AND_BITMAP)) {
                showAll(intent);
            } else if (action != null
                    && action.equals(SHOW_SERVER_BITMAP)) {
                showServerBitmap(intent);
            } else if (action != null
                    && action.equals(SHOW_LOCAL_BITMAP)) {
                showLocalBitmap(intent);
            } else if (action != null
                    && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                // The system sends ACTION_CLOSE_SYSTEM_DIALOGS, for example when Home is pressed,
                // so every dialog tracked by SystemDialogHelper is dismissed with it.
                SystemDialogHelper.getInstance().dismissAll();

            } else if (action != null
                    && action.equals(APP_DOWNLOADED)) {
                doDownloadedAction(intent);
            }
        }
    };

    /**
     * Kept separate from myBroadcastReceiver because package-added intents carry a package: data
     * URI, so their filter needs a data scheme, and a filter with a data scheme would stop
     * matching the data-less custom actions.
     */
    private BroadcastReceiver appAddBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(APP_INSTALLED)) {
                doInstalledAction(intent);
            }
        }
    };

    public static final String TAB_WEATHER = "Weather";

    private CustomTabHost mTabHost = null;
    private Context mAppContext;

    private boolean mbRefreshWidget = false;
    private int mCurrThemeType = 1;
    private int mImgId;
    private String mWidgetAction = null;
    /**
     * Two-state exit counter: 0 means the next back press shows a toast and becomes 1; while it is
     * 1, a back press finishes the activity. A timer puts it back to 0 after 2000 ms.
     */
    private int backCount = 0;
    /**
     * Cleared by onTabChanged the first time a tab ending in Weather is selected while
     * weather_bk_type is not 2.
     */
    private boolean isFirstRun = true;

    /**
     * Created as a field of the activity, so it binds to the main thread's looper and all handled
     * messages run on the UI thread, including those posted by CheckUpdate from its worker thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // arg1 == 1 marks a message that carries an UpgradeInfo in obj; any exception,
                    // including a failed cast, is swallowed and nothing is shown.
                    if (msg.arg1 == 1) {
                        try {
                            if (NavigationHelper.isUpgradeEnabled(UIMainActivity.this)) {
                                UpgradeInfo info = (UpgradeInfo) msg.obj;
                                NavigationHelper.handleUpgrade(UIMainActivity.this, info, false,
                                        true);
                                showUpdate(info.pulishId, info.pulishInfo);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Posted by CheckUpdate when loadUpgradeInfo confirmed an upgrade; it also shows
                // the release notification through showUpdate.
                case MSG_UPDATE_NEW:
                    if (msg.arg1 == 1) {
                        try {
                            if (NavigationHelper.isUpgradeEnabled(UIMainActivity.this)) {
                                UpgradeInfo info = (UpgradeInfo) msg.obj;
                                NavigationHelper.handleNewUpgrade(UIMainActivity.this, info, false, true, false);
                                showUpdate(info.pulishId, info.pulishInfo);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case MSG_CHECK_APP_STATE:
                    // Update and e-commerce checks may touch network or storage, so they run on a
                    // new thread instead of inside handleMessage on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            if (NavigationHelper.isUpgradeEnabled(UIMainActivity.this)) {
                                CheckUpdate();
                            }

                            checkECommerceInfos();

                            super.run();
                        }
                    }.start();
                    break;
                case MSG_CHECK_FORCE_UPDATE:
                    // Posted by CheckUpdate when the last full check was less than a day ago, so
                    // only the force-update check runs.
                    if (NavigationHelper.isUpgradeEnabled(UIMainActivity.this)) {
                        NavigationHelper.checkForceUpdate(UIMainActivity.this);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Created on the first back press and cancelled on the second, so it is non-null whenever
     * backCount is 1.
     */
    private Toast mToast;
    /**
     * Created only in showPopAdWindow on launches after the first, so it stays null on the first
     * launch; every user of it checks for null.
     */
    private PopWinAdController popWinAdHelper;

    /**
     * Saves the current tab tag so initActivity can restore it after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (mTabHost != null)
                outState.putString(TAG_PARAM, mTabHost.getCurrentTabTag());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters: mConfigHelper and mTabHost must be set before initActivity, because
     * getDefaultStartTabTag, onTabChanged and newTabSpec read them, and before the receiver that
     * reloads config is registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);

        //启动广告的ID
        loadingAd = getIntent().getStringExtra(INTENT_KEY_SPLASH_AD_ID);


        AppConfig.GetInstance().onOpenApp(this);
        // Subscribes onGameRequestShowPopAd and onGameLoadComplete; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        isRun = true;

        mAppContext = getApplicationContext();
        DownloadHelper.startDownloadService(mAppContext);

        m_caleMgr = WeatherDbManager.getInstance(this);

        mConfigHelper = ConfigHelper.getInstance(mAppContext);


        // The status bar is made translucent on supported devices; on Android M and newer the
        // layout also draws under it and uses dark status bar icons.
        if (ConfigHelper.isSupportedDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.main_activity);

        GameManager.getInstance().getSessionManager().initPhotoShare(this);

        Intent intent = getIntent();
        // The layout's tab host must be a CustomTabHost, or this cast throws a ClassCastException.
        mTabHost = (CustomTabHost) getTabHost();

        initActivity(savedInstanceState, mCurrThemeType);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(ACTION_FLUSH_CONFIG);
        filter4.addAction(ACTION_SHOW_NOCITY_THEME);
        filter4.addAction(SHOW_DYNAMIC);
        filter4.addAction(SHOW_DYNAMIC_AND_BITMAP);
        filter4.addAction(SHOW_LOCAL_BITMAP);
        filter4.addAction(SHOW_SERVER_BITMAP);
        filter4.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter4.addAction(APP_DOWNLOADED);
        registerReceiver(myBroadcastReceiver, filter4);

        // The data scheme "package" is required for the PACKAGE_ADDED intents to match, since they
        // carry a package: URI.
        IntentFilter filter5 = new IntentFilter();
        filter5.addAction(APP_INSTALLED);
        filter5.addDataScheme("package");
        registerReceiver(appAddBroadcastReceiver, filter5);

        if (intent != null) {
            // Handles url, infoAct and jumpDialog extras of the launch intent; onNewIntent does
            // the same for later intents.
            processJump(intent);
        }

        if (WeatherManager.getInstance(getApplicationContext()).lastCityCode != null)
            WeatherManager.getInstance(getApplicationContext()).lastCityCode = null;

        // When initActivity took the intent-action path, showTabInter does not touch the tabId
        // field, so it is still null here and this call is skipped.
        if (!TextUtils.isEmpty(tabId)) {
            onTabChanged(tabId);
        }

        // Runs checkAppFolder and the entry analytics for the launch intent outside the main
        // onCreate sequence.
        BackgroundTask.post(delayActionRunnable);

        showLoading();

        showPopAdWindow();

        TimeService.startIfAccepted(this);

        processUpdateFinish();
    }

    /**
     * Returns early in this order: when the city-activity flag is true (its default when unset),
     * when READ_PHONE_STATE was requested before, when this prompt was already shown, or when the
     * activity is not visible, since it runs 500 ms after onStart and may land after onPause. The
     * shown flag is stored before prompting, so the prompt happens at most once. Every dialog
     * outcome leads to afterFirstPermissionProcess.
     */
    private void processPermission() {
        if (SettingsPrefs.getSettingBoolean(PermissionHelper.cityActivityShownKey, true)) {
            return;
        }

        if (!PermissionHelper.getInstance().isFirstRequest(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        if (SettingsPrefs.getSettingBoolean(PermissionHelper.mainActivityShownKey, false)) {
            return;
        }
        if (!isVisiable) {
            return;
        }

        SettingsPrefs.putSettingBoolean(PermissionHelper.mainActivityShownKey, true);

        // On Android Q or newer, or when the permission is already held, the phone-state dialog is
        // skipped.
        if (PlatformUtils.isAndroidQOrNewer() || PermissionHelper.hasActivityPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            afterFirstPermissionProcess();
            return;
        }
        PermissionHelper.getInstance().showPhoneStateDialog(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onCancel() {
                afterFirstPermissionProcess();
            }

            @Override
            public void onGranted() {
                afterFirstPermissionProcess();
            }

            @Override
            public void onDenied() {
                afterFirstPermissionProcess();
            }
        });

    }

    /**
     * First-run follow-up to the permission prompt; later launches reach the same app-state check
     * through onAttachedToWindow instead.
     */
    private void afterFirstPermissionProcess() {
        processNotificationPermission(true);
        PermissionHelper.getInstance().initIfNeeded(this);

        mHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_STATE, 1000);
    }

    /**
     * The once-only flag is written inside the delayed runnable, after 1000 ms, whether or not the
     * dialog was shown, so notifications already being enabled also count as handled.
     */
    private void processNotificationPermission(boolean isfirstPermisssion) {
        if (SettingsPrefs.getSettingBoolean(NOTIFICATION_PERMISSION_REQUEST, false)) {
            return;
        }

        if (SettingsPrefs.getSettingBoolean(PermissionHelper.cityActivityShownKey, true)) {
            return;
        }

        mTabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NotifyStyle.areNotificationsEnabled(UIMainActivity.this)) {
                    NotifyStyle.showPermissionDialog(UIMainActivity.this);
                }

                SettingsPrefs.putSettingBoolean(NOTIFICATION_PERMISSION_REQUEST, true);
            }
        }, 1000);


    }

    private boolean isNewVersion() {
        return getIntent() != null && getIntent().getBooleanExtra(INTENT_KEY_NEW_VERSION, false);
    }

    /**
     * Called last in onCreate and relies only on the launch intent's INTENT_KEY_NEW_VERSION extra.
     */
    private void processUpdateFinish() {
        if (isNewVersion()) {
            NavigationHelper.onUpdateFinished(this);
        }
    }

    /**
     * first_to_weather defaults to true. On the first launch no ad is loaded and the flag is
     * cleared after 500 ms; on every later launch the controller is created and the ad loads 100
     * ms later.
     */
    private void showPopAdWindow() {
        boolean isFirstSub = mConfigHelper.getBoolean("first_to_weather", true);
        if (!isFirstSub) {
            if (popWinAdHelper == null) {
                popWinAdHelper = new PopWinAdController();
                popWinAdHelper.setListener(ViewVisibilityController.getInstance());
            }
            mTabHost.postDelayed(this::showPopAdInContainer, 100);
        } else {
            // 首次启动时, 保存已经不是首次的标志
            mTabHost.postDelayed(this::initConfigHelper, 500);
        }
    }

    /**
     * 显示广告
     */
    private void showPopAdInContainer() {
        // Passes false here, while onGameRequestShowPopAd passes true for the same container.
        popWinAdHelper.loadPopAd((FrameLayout) findViewById(R.id.pop_ad_container), false);
    }

    /**
     * The permission flow is posted 500 ms later so it runs after the activity has resumed and
     * isVisiable is true.
     */
    @Override
    public void onStart() {
        super.onStart();

        mTabHost.postDelayed(this::processPermission, 500);
    }

    /**
     * 保存已经不是首次启动的标志
     */
    private void initConfigHelper() {
        // Writes first_to_weather = false and commits it, so the next launch takes the pop-ad path
        // in showPopAdWindow.
        mConfigHelper = ConfigHelper.getInstance(getApplicationContext());
        mConfigHelper.putBoolean("first_to_weather", false);
        mConfigHelper.commit();
    }

    /**
     * 通知配置项刷新
     */
    public static final void flushConfig(Context context) {
        // Uses the application context, so any running UIMainActivity receives the flush broadcast
        // whatever context the caller has.
        Context ctx = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(ACTION_FLUSH_CONFIG);
        ctx.sendBroadcast(intent);
    }

    /**
     * Completion callback for the splash ad; it leads to the same overlay close and AppLoadEvent
     * as the no-ad path.
     */
    private void completeLoading() {
        onLoadCompleted();
    }

    /**
     * With a splash ad id, only the ad's callback closes the overlay. Without one, the first check
     * runs after 1500 ms: with no city, or with a first city that is a default location code, the
     * overlay closes at once. Otherwise the close waits another 2000 ms (3500 ms in total) unless
     * GameLoadEvent has already hidden it.
     */
    private void showLoading() {
        findViewById(R.id.splash_ad_layout).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(loadingAd)) {
            //Loading广告
            new SplashAdHelper(this).showSplashAd(loadingAd, (ViewGroup) findViewById(R.id.splash_ad_contain), findViewById(R.id.splash_bottom),
                    () -> completeLoading());
        } else {
            //无广告
            findViewById(R.id.loading_layout).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CityManager.getInstance().getCityCount() < 1 || CityManager.isDefaultLocationCode(CityManager.getInstance().getCityAt(0))) {
                        onLoadCompleted();
                        return;
                    }
                    if (TextUtils.isEmpty(loadingAd)) {
                        findViewById(R.id.loading_layout).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When onGameLoadComplete has already hidden the overlay, this
                                // skips a second close and a second AppLoadEvent.
                                if (findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                onLoadCompleted();
                            }
                        }, 2000);
                    }
                }
            }, 1500);
        }
    }


    /**
     * Setting loading_layout to GONE is what dispatchKeyEvent and onStop check before touching the
     * pop-up ad.
     */
    private void onLoadCompleted() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
        EventBus.getDefault().post(new AppLoadEvent());
    }

    /**
     * With a launcher start the action is android.intent.action.MAIN, which matches none of the
     * show_ prefixes, so showTabInter only records the default-entry event and the first added tab
     * stays current. Without an action, the saved tag is restored, or Weather is used. theme_type
     * is not read.
     */
    private void initActivity(Bundle savedInstanceState, int theme_type) {
        newTabSpec(TAB_WEATHER, UIWeatherHomeAty.class);


        mWidgetAction = this.getIntent().getAction();
        if (mWidgetAction != null) {
            showTabInter(mWidgetAction, true);
            // Cleared so onResume, which runs right after onCreate, does not handle the same
            // action a second time.
            mWidgetAction = null;
        } else {
            String tabTag = null;
            if (savedInstanceState != null) {
                tabTag = savedInstanceState.getString(TAG_PARAM);
            }
            setCurrentTabByTag(TextUtils.isEmpty(tabTag) ? getDefaultStartTabTag() : tabTag);
        }

    }

    /**
     * runOnUiThread runs at once when called on the main thread, so from onCreate the tab is
     * switched and onTabChanged has run before this method returns.
     */
    private void setCurrentTabByTag(final String tag) {
        if (mTabHost != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTabHost.setCurrentTabByTag(tag);
                    onTabChanged(tag);
                }
            });
        }
    }

    /**
     * Each tab hosts a whole activity started from this intent, and the tag doubles as the
     * indicator label.
     */
    private void newTabSpec(String tagId, Class<?> targetClass) {
        Intent intent = new Intent(this, targetClass);
        mTabHost.addTab(mTabHost.newTabSpec(tagId).setIndicator(tagId)
                .setContent(intent));
    }

    /**
     * Notifies only when pulishId is positive, the text is non-empty and the id differs from
     * last_publish_id; the id is stored afterwards, so each release notifies at most once.
     * Example: with 5 stored, id 5 does nothing and id 6 notifies and stores 6.
     */
    private void showUpdate(int pulishId, String pulishInfo) {
        if (pulishId > 0 && !TextUtils.isEmpty(pulishInfo)
                && pulishId != mConfigHelper.getInt("last_publish_id", 0)) {
            if (notificationHelper == null) {
                notificationHelper = new NotificationHelper(getApplicationContext());
            }
            String strFindNewVersion = getResources().getString(R.string.find_new_version);

            Notification notifaction = notificationHelper.buildDefaultNotification("发现新版本")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setContentTitle(strFindNewVersion)
                    .setContentText(pulishInfo)
                    .build();
            notifaction.flags |= Notification.FLAG_AUTO_CANCEL;

            PackageManager mPackageManager = getPackageManager();
            Intent launchIntent = mPackageManager
                    .getLaunchIntentForPackage(getApplicationInfo().packageName);
            launchIntent.setAction("#14");
            launchIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    launchIntent, 0);
            notifaction.contentIntent = contentIntent;

            // Cancelling and re-showing under the same app id replaces any earlier notification.
            notificationHelper.cancelNotification(ComDataDef.CalendarData.GET_APPID());
            notificationHelper.showNotification(ComDataDef.CalendarData.GET_APPID(), notifaction);

            mConfigHelper.putInt("last_publish_id", pulishId);
            mConfigHelper.commit();
        }
    }

    /**
     * Returns false when offline or when e_comm_check_date parses to a time within 23 hours on
     * either side of now; a missing or unparsable date returns true. Example: saved 10:00, now
     * 08:00 the next day, 22 h apart, so false.
     */
    private final boolean checkECommerceInfos() {
        if (!HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            return false;
        }
        boolean retval = true;

        // 判断当前时间和保存日期的时间差是否超过23小时
        long curTime = System.currentTimeMillis();

        try {
            String checkDateStr = mConfigHelper.getString("e_comm_check_date");
            if (!TextUtils.isEmpty(checkDateStr)) {
                Date checkDate = CommonUtils.parseDateLoose(checkDateStr);
                long checkTime = checkDate.getTime();

                // 23 * 60 * 60 * 1000 is 82,800,000, which fits in an int without overflow.
                if (Math.abs(curTime - checkTime) <= 23 * 60 * 60 * 1000) {
                    retval = false;
                }
            }
        } catch (Exception e) {

        }

        return retval;
    }

    /**
     * Runs on the worker thread from MSG_CHECK_APP_STATE and only posts messages, leaving UI work
     * to mHandler. loadUpgradeInfo runs before the throttle check, so it runs even when the rest
     * is skipped.
     */
    public void CheckUpdate() {
        try {
            UpgradeInfo outupInfo = new UpgradeInfo();
            boolean isconfirm = NavigationHelper
                    .loadUpgradeInfo(this, outupInfo);


            long curCheckTime = mConfigHelper.getLong("updateCheckDate", 0);
            long now = System.currentTimeMillis();
            long sub = now - curCheckTime;
            // Integer division by 86,400,000 ms. Example: checked 20 h ago gives 0, which is
            // throttled; 30 h ago gives 1, which goes ahead. A saved time in the future truncates
            // toward 0 and is also throttled.
            long day = sub / (1000 * 60 * 60 * 24);

            if (curCheckTime > 0 && day < 1) {
                mHandler.sendEmptyMessage(MSG_CHECK_FORCE_UPDATE);
                return;
            }

            UpgradeInfo outinfo = new UpgradeInfo();

            boolean iscomplete = NavigationHelper.loadCompletedUpgrade(this, outinfo);

            // Both MSG_UPDATE and MSG_UPDATE_NEW can be posted in one run when a completed and a
            // confirmed upgrade both exist.
            if (iscomplete) {
                mHandler.sendMessage(mHandler.obtainMessage(
                        MSG_UPDATE, 1, 0, outinfo));
            }

            if (isconfirm) {
                // The check time is saved only on a confirmed upgrade, so without one the next
                // app-state check repeats the full path instead of being throttled.
                ConfigHelper configHelper = ConfigHelper.getInstance(mAppContext);
                configHelper.putLong("updateCheckDate", System.currentTimeMillis());
                configHelper.commit();

                Message msg = mHandler.obtainMessage(
                        MSG_UPDATE_NEW, 1, 0, outupInfo);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On a back key-down, first a pending share is applied, then a visible pop-up ad is hidden
     * once loading is done, and only then is the double-back exit used. These branches return
     * without calling super, so the default back handling does not run for them. Any exception
     * returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (GameManager.getInstance().getSessionManager().isShareCancelled()) {
                    GameManager.getInstance().getSessionManager().applyShare();
                    return false;
                }

                if (popWinAdHelper != null && popWinAdHelper.isShowing() &&
                        findViewById(R.id.loading_layout).getVisibility() == View.GONE) {
                    popWinAdHelper.hide();
                    return false;
                }

                // A second press within 2000 ms of the first: the time service is restarted,
                // dialogs are dismissed and the activity finishes.
                if (1 == backCount) {
                    refreshWidget();
                    SystemDialogHelper.getInstance().dismissAll();
                    finish();
                    mToast.cancel();
                    isRun = false;
                    return false;
                }

                if (0 == backCount) {
                    mToast = Toast.makeText(UIMainActivity.this,
                            "再按一下返回键退出程序！", Toast.LENGTH_SHORT);
                    mToast.show();
                    backCount = 1;
                    // The reset runs on the Timer's own thread after 2000 ms, and a new Timer is
                    // created for each first press.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            backCount = 0;
                        }
                    }, 2000);
                    return false;
                }
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
        }

        return false;
    }

    public void CommitOperatorLog(String tabId) {
    }

    /**
     * setIntent is not called, so getIntent() elsewhere still returns the launch intent. The
     * action stored in mWidgetAction is handled by onResume, which follows onNewIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mWidgetAction = intent.getAction();

            Bundle bundle = intent.getExtras();
            if ((mWidgetAction != null || bundle != null)
                    || !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
                analyticsUserAction(mWidgetAction, bundle);

                processJump(intent);
            }
        }
    }

    /**
     * Only reloads the ad when a controller exists, which means not the first launch, and no ad is
     * already showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameRequestShowPopAd(ClickEvent event) {
        if (popWinAdHelper != null && !popWinAdHelper.isShowing()) {
            popWinAdHelper.loadPopAd((FrameLayout) findViewById(R.id.pop_ad_container), true);
        }
    }

    /**
     * With a splash ad the overlay is left for the ad callback, so a finished game load cannot cut
     * the ad short.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadComplete(GameLoadEvent event) {
        if (TextUtils.isEmpty(loadingAd)) {
            onLoadCompleted();
        }
    }

    /**
     * Covers launches after the permission prompt has been shown; the first launch schedules the
     * same check from afterFirstPermissionProcess. Nothing is scheduled when offline.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (SettingsPrefs.getSettingBoolean(PermissionHelper.mainActivityShownKey, false)
                && HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_STATE, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On the weather tab a click broadcasts the first-city action; on any other tab it switches
     * back to the weather tab.
     */
    @Override
    public void onClick(View view) {
        String currentTabTag = mTabHost.getCurrentTabTag();
        Intent intent;
        if (TAB_WEATHER.equals(currentTabTag)) {
            intent = new Intent("com.ralrazo.action.FIRST_CITY");
        } else {
            intent = null;
            currentTabTag = TAB_WEATHER;
        }
        if (intent != null) {
            sendBroadcast(intent);
        } else {
            mTabHost.setCurrentTabByTag(currentTabTag);
        }
    }

    /**
     * 处理跳转到外链、对话框的情况
     */
    private void processJump(Intent intent) {
        // A dialog jump is attempted only when no web jump started an activity.
        if (!JumpToWeb(intent)) {
            jumpToDialog(intent);
        }
    }

    /**
     * 如果有链接跳转，则跳转至该相应链接。
     */
    private boolean JumpToWeb(Intent intent) {
        //优先处理cact跳转
        String infoAct = intent.getStringExtra("infoAct");
        // A non-empty infoAct takes priority over url; only values containing "cact" in any case
        // are turned into a jump intent.
        if (infoAct != null && !infoAct.isEmpty()) {
            Intent webIntent = null;
            if (infoAct.toLowerCase().indexOf("cact") != -1) {
                webIntent = JumpUrlControl.buildJumpIntent(this, infoAct);
            }

            if (!JumpUrlControl.isConsumedIntent(webIntent)) {
                webIntent.putExtra("infoAct", infoAct);
                startActivity(webIntent);

                return true;
            }
        }

        String url = intent.getStringExtra("url");
        if (url != null) {
            Intent webIntent = JumpUrlControl.buildJumpIntent(this, url);

            // Returns true only when an activity was started; the stat event uses the cAct that
            // JumpUrlControl.Action derives from the same url.
            if (!JumpUrlControl.isConsumedIntent(webIntent)) {
                startActivity(webIntent);
                StatUtil.submitActionEvent(this, JumpUrlControl.Action.getAction(url).cAct);
                return true;
            }
        }

        return false;
    }

    /**
     * 如果有对话框跳转,显示对话框
     */
    private void jumpToDialog(Intent intent) {
        // A missing extra reads as 0, which matches no action.
        int action = intent.getIntExtra(KEY_JUMP_DIALOG, 0);
        if (action == JUMP_DIALOG_ACTION_RECHARGE) {
            showRechageDialog();
        }
    }

    /**
     * The charge request is deferred until AccountManager reports a login, and its result callback
     * does nothing.
     */
    private void showRechageDialog() {
        AccountManager.getInstance().runAfterLogin(new Runnable() {
            @Override
            public void run() {
                ChargeUi.requestCharge(UIMainActivity.this, "JUMP_802", result -> {
                });
            }
        });
    }

    /**
     * Submits an entry event only when the extras hold submit = true; push_item_type falls back to
     * 0.
     */
    private void analyticsUserAction(String action, Bundle extra) {
        if (extra != null && extra.getBoolean("submit")) {
            AnalyticsHelper.submitEntryEvent(this, extra.getInt("push_item_type", 0));
        }
    }

    /**
     * 处理不同的TAB显示
     *
     * @param tab         tab快捷方式参数定义
     * @param firstSubmit 是否首次提交
     */
    private void showTabInter(String tab, boolean firstSubmit) {
        // Prefixes are tested in order: show_notify_city, show_first_city, show_weather. Example:
        // "show_first_city_warning" matches the second, ends with "warning" and opens the warning
        // page. Any other non-null action only records the default-entry event through
        // getDefaultStartTabTag.
        if (tab == null) {
            return;
        }
        String tabId = null;

        if (tab.startsWith(ACT_SHOW_NOTIFY_CITY)) {
            sendBroadcast(new Intent("com.ralrazo.action.CITY"));
            tabId = TAB_WEATHER;
        } else if (isFirstCityAction(tab)) {
            processFirstCityAction(this, tab, firstSubmit);
            tabId = TAB_WEATHER;
            //桌面快捷操作，通知子项选择第一个城市
            UIWeatherHomeAty.selectCity(0);
        } else if (tab.startsWith(ACT_SHOW_WEATHER)) {
            if (firstSubmit) {
                UIWeatherHomeAty.markCityChanged();
                Analytics.submitEvent(this, 1001, getString(R.string.widget_hot_enter));
            }
            tabId = TAB_WEATHER;
        }

        if (!TextUtils.isEmpty(tabId)) {
            return;
        }

        // 默认首次显示的tab
        getDefaultStartTabTag();
    }

    /**
     * Null-safe through TextUtils.isEmpty, unlike processFirstCityAction, which needs a non-null
     * action.
     */
    public static boolean isFirstCityAction(String action) {
        return !TextUtils.isEmpty(action) && action.startsWith(ACT_SHOW_FIRST_CITY);
    }

    /**
     * Acts only on actions ending in "warning", building a cAct=6 jump with the situs extra of the
     * activity's current intent; stat event 6 is submitted only when firstSubmit is false.
     */
    public static void processFirstCityAction(Activity activity, String action, boolean firstSubmit) {
        if (action.endsWith(ACT_FLAG_SHOW_WARNING)) {
            Intent intent = JumpUrlControl.buildJumpIntent(activity, "?cAct=6&situs=" + activity.getIntent().getStringExtra("situs"));
            if (!JumpUrlControl.isConsumedIntent(intent)) {
                activity.startActivity(intent);
            }

            if (!firstSubmit) {
                StatUtil.submitActionEvent(activity, 6);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
        isVisiable = false;
    }

    private boolean isVisiable = false;

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        showTabInter(mWidgetAction, mWidgetAction != null);
        mWidgetAction = null;

        mTabHost.getCurrentTabTag();
        // 统计专用
        Analytics.onStartSession(this);
        isVisiable = true;
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onStop() {
        super.onStop();

        //隐藏弹窗广告
        if (popWinAdHelper != null && findViewById(R.id.loading_layout).getVisibility() == View.GONE) {
            popWinAdHelper.hideIfNeeded();
        }

        if (!isOurs()) {
            refreshWidget();
        }
    }

    public boolean isOurs() {
        return CalendarApp.getInstance().isSingleActivityStarted();
    }

    private void refreshWidget() {
        TimeServiceHelper.startTimeService(mAppContext);
    }

    /**
     * Receivers are nulled after unregistering so each is unregistered once, since
     * unregisterReceiver throws for an unregistered receiver. Pending messages are removed so no
     * handler case runs after destruction.
     */
    @Override
    public void onDestroy() {
        isRun = false;

        CalendarApp.getInstance().resumeGameRes();
        ViewCache.getInstance().clearAll();
        ViewVisibilityTracker.getInstance().clearAll();

        WeatherManager.getInstance(CalendarApp.appContext).clearAll();

        LocationUpdateManager locationUpdateManager = LocationUpdateManager.getInstance(CalendarApp.appContext);
        locationUpdateManager.unregisterListener();

        if (myBroadcastReceiver != null) {
            this.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
        if (appAddBroadcastReceiver != null) {
            this.unregisterReceiver(appAddBroadcastReceiver);
            appAddBroadcastReceiver = null;
        }

        mHandler.removeCallbacks(null);
        mHandler.removeMessages(MSG_NEW_FLAG);
        mHandler.removeMessages(MSG_UPDATE);
        mHandler.removeMessages(MSG_UPDATE_NEW);
        mHandler.removeMessages(MSG_CHECK_APP_STATE);
        mHandler.removeMessages(MSG_CHECK_FORCE_UPDATE);
        mHandler.removeMessages(MSG_CHECK_SCENE_MSG);
        mHandler.removeMessages(MSG_CHECK_NEW_SCENE);
        ImageLoader.withContext(this).cancelAll();
        ImageLoader.clearMemory(this);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void showDefaultBackground() {
    }

    public void showAll(Intent intent) {
    }

    public void showLocalBitmap(Intent intent) {
    }

    public void showServerBitmap(Intent intent) {
    }

    public void showDynamic(Intent intent) {
    }

    private void doDynamicAction(Intent intent) {

    }

    public void showNoCityTheme(Intent intent) {

    }

    /**
     * Logs the downloaded file path from the "filepath" extra with state 3; a missing or empty
     * path logs nothing.
     */
    public void doDownloadedAction(Intent intent) {
        String filePath = intent.getStringExtra("filepath");
        if (filePath != null && !filePath.isEmpty()) {
            ViewExposureLogger.logAppState(filePath, 3);
        }
    }

    /**
     * The data string has the form "package:<name>", and substring(8) drops the 8-character
     * "package:" prefix. Each archive in appsDir is parsed, and the first one whose package
     * matches gives the name of the .txt file logged with state 4. Example: "game.v2.apk" gives
     * "game.txt", since the name is cut at the first dot.
     */
    public void doInstalledAction(Intent intent) {
        String packageName = intent.getDataString();
        packageName = packageName.substring(8);

        String path = AppPaths.appsDir;
        File dir = new File(path);
        String txtFilePath = null;
        if (dir.exists()) {
            PackageManager p = getPackageManager();
            File[] files = dir.listFiles();

            int nNum = (files == null) ? 0 : files.length;
            for (int i = 0; i < nNum; i++) {
                if (files[i] != null) {
                    PackageInfo packageInfo = p.getPackageArchiveInfo(files[i]
                            .getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        if (packageInfo.applicationInfo.packageName
                                .equals(packageName)) {
                            String fileName = files[i].getName();
                            int dotPos = fileName.indexOf(".");
                            fileName = fileName.substring(0, dotPos);
                            fileName += ".txt";
                            txtFilePath = AppPaths.appsDir + fileName;
                            break;
                        }
                    }
                }
            }
        }

        if (txtFilePath != null && !txtFilePath.isEmpty()) {
            ViewExposureLogger.logAppState(txtFilePath, 4);
        }
    }

    // 初始化默认首次显示的Tab
    private String getDefaultStartTabTag() {
        // Only the Weather tab exists, so it is always returned, after recording the default-entry
        // analytics event.
        mConfigHelper.getInt("Begin", 0);

        Analytics.submitEvent(this, 1001, getString(R.string.default_enter));

        return TAB_WEATHER;
    }

    @Override
    public void onTabChanged(String tabId) {
        this.tabId = tabId;
        CommitOperatorLog(tabId);

        int weatherType = mConfigHelper.getInt("weather_bk_type", 1);
        if (weatherType != 2
                && tabId.endsWith("Weather") && isFirstRun) {
            isFirstRun = false;
        }
    }

    /**
     * getIntent() here is still the launch intent, because onNewIntent never replaces it; later
     * intents are reported by onNewIntent itself.
     */
    private Runnable delayActionRunnable = new Runnable() {
        @Override
        public void run() {
            checkAppFolder();

            Bundle bundle = getIntent().getExtras();
            String action = getIntent().getAction();
            analyticsUserAction(action, bundle);
        }
    };

    private void checkAppFolder() {
        FileUtils.getAppFolder().length();
    }

}
