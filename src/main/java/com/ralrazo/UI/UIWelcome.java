/*
 * Runs the launch screen: it shows a loading image, then decides whether to open the main screen,
 * a jump target or a guide, and opens it once setup and the ad check allow. onCreate sorts each
 * launch into one of three cases. A new version or an active guide defers everything to onResume
 * through skipLoading. An already running main screen takes over and this activity finishes.
 * Otherwise a main intent is built and a 50 ms polling loop waits for a background thread to set
 * the volatile canNext flag. Each built intent is launched at most once, because launching it
 * clears the field.
 */
package com.ralrazo.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.account.AccountManager;
import nordaria.account.AppConfigManager;
import nordaria.config2.DeviceUtils;
import nordaria.config2.ConfigHelper;
import nordaria.debug.DebugConfig;
import nordaria.guide.GuideNavigator;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.upgrade2.ReduceVersionMigrator;
import nordaria.remind.RemindCityManager;
import nordaria.support.DownloadHelper;
import nordaria.task2.TaskManager;
import nordaria.task2.WelcomePrivacyTask;
import nordaria.util2.ActivityTracker;
import nordaria.util4.IntentParser;
import nordaria.util4.StatUtil;
import nordaria.weather2.HttpToolKit;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动欢迎页面
 */
public class UIWelcome extends BaseActivity implements DialogInterface.OnKeyListener {

    public ConfigHelper prefs;
    public ImageView loadingBg;
    public int versionCode = 0;
    /**
     * True when onCreate found a new version or an active guide; onResume then takes the deferred
     * launch path and clears it.
     */
    public boolean skipLoading = false;
    /**
     * Set once a splash ad id is found; onResume restarts polling without it, or after a pause.
     */
    public boolean adShown = false;
    public boolean paused = false;
    public boolean hasResumed = false;
    /**
     * Each intent is consumed once: the launch methods null it after startActivity, so repeated
     * calls do nothing.
     */
    public Intent mainIntent = null;
    public Intent jumpIntent = null;
    /**
     * 1 during the two-second window after the first back press, otherwise 0.
     */
    public int backPressCounts = 0;
    /**
     * Written from the update worker thread and read by the main-thread handler, hence volatile.
     */
    public volatile boolean canNext = false;

    /**
     * Polling loop in which msg.what counts 50 ms ticks; each tick either launches and stops, or
     * reposts itself with the count plus one.
     */
    public Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Proceeds only when setup is done and the ad check passes, and a jump target wins
            // over the main screen. Example: readiness reached at tick 12 logs a wait of 600 ms.
            if (canNext
                    && checkAdReady(msg.what)) {
                if(!launchJump()) {
                    forwardToMain(false);
                }
                Log.e("xxx", "update wait "+(msg.what*50));
                return ;
            }
            // The count grows even while canNext is false, so once it passes 40 only canNext still
            // holds the launch back.
            msg.what ++;
            handler.sendEmptyMessageDelayed(msg.what, 50);
        }
    };


    private void migrateOldVersion() {
        ReduceVersionMigrator.migrate(this, HttpToolKit.getChannel());
    }

    /**
     * Runs on the worker thread from startAdLoader, and canNext is set only after the resource
     * update call returns.
     */
    private void startAutoUpdate() {
        CalendarApp.getInstance().autoUpdateGameRes(isNewVersion());
        canNext = true;
    }


    /**
     * Resets per-version state after an install or upgrade. isNewVersion must run first, because
     * the versionCode stored under "version" comes from it; afterwards isNewVersion returns false
     * for the same build.
     */
    public final void initFirstRunPrefs() {
        prefs.putInt("run_count", 1);
        prefs.commit();
        prefs.putBoolean("first_to_push", true);
        prefs.putInt("has_shown_red_dot_count", 0);
        boolean isFirstWelcome = prefs.getBoolean("is_first_welcome", true);
        if (AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH) {
            if (isFirstWelcome) {
                prefs.putLong("is_delay_date", System.currentTimeMillis());
                prefs.putBoolean("is_first_welcome", false);
                prefs.commit();
            }
        }

        // The previous "version" value is saved as "lastVersion" before it is overwritten.
        int lastVersion = prefs.getInt("version", 0);
        //lastVersion为0说明为新安装
        if (lastVersion == 0) {
            SettingsPrefs.putSettingBoolean("ShowAlmanacEventGuide", false);
        }

        prefs.setBatchEditing(true);
        prefs.putInt("lastVersion", lastVersion);
        prefs.putInt("version", versionCode);
        prefs.putLong("updateCheckDate", 0L);
        prefs.putLong("updateHintDate", 0L);
        prefs.putLong("updateCheckDate", 0L);
        prefs.commit();

        // 每次升级上传用户信息
        AccountManager.getInstance().uploadUserInfo(false);
        // 同步城市
        RemindCityManager.syncCity();
    }

    /**
     * Prefers the "show_" extra of the given intent. The fallback reads the action of this
     * activity's own launch intent and drops everything from the last '#', so "OPEN#7" becomes
     * "OPEN".
     */
    public final String getActionName(Intent intent) {
        String action = intent.getStringExtra("show_");
        if (TextUtils.isEmpty(action)) {
            action = getIntent().getAction();
            if (!TextUtils.isEmpty(action)) {
                int endIndex = action.lastIndexOf("#");
                if (endIndex != -1) {
                    action = action.substring(0, endIndex);
                }
            }
        }
        return action;
    }

    public final String getSplashAdId() {
        // Any null link in the config chain yields an empty id, which loadSplashAd treats as no
        // ad.
        if (AppConfigManager.getInstance().getResponse() != null && AppConfigManager.getInstance().getResponse().adConfig != null
                && AppConfigManager.getInstance().getResponse().adConfig.loading != null) {
            return AppConfigManager.getInstance().getResponse().adConfig.loading.nordaRiaPid;
        }
        return "";
    }

    /**
     * Targets UIMainActivity, copying the launch action (unless it is ACTION_MAIN) and all extras.
     */
    public final Intent buildMainIntent() {
        String action;
        Intent intent = new Intent(this, UIMainActivity.class);
        Intent intentWelcome = getIntent();
        action = getActionName(intentWelcome);
        if (!Intent.ACTION_MAIN.equals(action)) {
            intent.setAction(action);
        }
        Bundle bundle = intentWelcome.getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        action = intentWelcome.getStringExtra("url");
        // With a "url" extra, the raw launch action, including any '#' suffix, replaces the
        // trimmed one.
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("url", action);
            intent.putExtra("infoAct", intentWelcome.getStringExtra("infoAct"));
            intent.setAction(intentWelcome.getAction());
        }
        return intent;
    }

    /**
     * Uses the backup URL only when the primary one is empty, and reports the action for
     * statistics before the intent is built. A consumed intent yields null, so no jump is
     * launched.
     */
    public final Intent resolveJumpIntent() {
        Intent intent = getIntent();
        String jumpUrl = IntentParser.getJumpUrl(intent);
        if (TextUtils.isEmpty(jumpUrl)) {
            jumpUrl = IntentParser.getBackupJumpUrl(intent);
        }
        openJumpAction(jumpUrl);
        Intent jumpIntent = JumpUrlControl.buildJumpIntent(this, jumpUrl);
        if (!JumpUrlControl.isConsumedIntent(jumpIntent)) {
            return jumpIntent;
        }
        return null;
    }

    /**
     * Scans every tracked activity and returns false if any of them is a UIMainActivity.
     */
    public final boolean noMainActivityRunning() {
        boolean result = true;
        Iterator it = ActivityTracker.getActivities().iterator();
        while (it.hasNext()) {
            if (((Activity) it.next()) instanceof UIMainActivity) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Stores the installed version code in versionCode as a side effect. A missing "version" reads
     * as 0, so a fresh install counts as new.
     */
    public final boolean isNewVersion() {
        versionCode = DeviceUtils.getVersionCode(this);
        return versionCode > prefs.getInt("version", 0);
    }

    /**
     * Ticks above 40, about 2 s at 50 ms each, pass without waiting for one-key readiness.
     */
    public final boolean checkAdReady(int it) {
        if (it > 40) {
            return true;
        }
        return AccountManager.getInstance().isOneKeyReady();
    }

    /**
     * Acts only when loading is not deferred and the main screen is running: it hands over the
     * jump or first-city action, finishes, and returns true so onCreate stops.
     */
    public final boolean handleExistingMain() {
        if (skipLoading || !UIMainActivity.isRun) {
            return false;
        }
        if (jumpIntent != null) {
            launchJump();
        } else if (UIMainActivity.isFirstCityAction(getActionName(getIntent()))) {
            processFirstCity();
        }
        finish();
        return true;
    }

    public final void startPolling() {
        handler.sendEmptyMessage(0);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean result = false;
        try {
            if (!(event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN
            )) {
                if (1 == backPressCounts) {
                    finish();
                    return result;
                }
                if (backPressCounts == 0) {
                    ToastUtils.showToastShort("再按一下返回键退出程序！");
                    backPressCounts = 1;
                    // The timer runs on its own thread and resets backPressCounts there.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            backPressCounts = 0;
                        }
                    }, 2000);
                    return result;
                }
            }
            result = super.dispatchKeyEvent(event);
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Marks the ad as found and starts the polling loop.
     */
    public final void onAdIdFound(String adId) {
        adShown = true;
        startPolling();
    }

    /**
     * The count is read before it is incremented, so count <= 0 means this is the first recorded
     * run. Only then is old-version data migrated, posted to the UI thread.
     */
    public final void recordRunCount() {
        int count = prefs.getInt("run_count", 0);
        prefs.putInt("run_count", count + 1);
        prefs.commit();
        if (count <= 0) {
            runOnUiThread(new Runnable() {

                public void run() {
                    migrateOldVersion();
                }

            });
            return;
        }
    }

    /**
     * Deferred launch called from onResume. It clears skipLoading first so it runs once, resets
     * prefs for a new version, opens the active guide or the main screen with the new-version
     * flag, then finishes.
     */
    public boolean handlePendingLaunch() {
        if (!skipLoading) {
            return false;
        }
        skipLoading = false;
        boolean newVersion = isNewVersion();
        if (newVersion) {
            initFirstRunPrefs();
        }
        if (GuideNavigator.isGuideActive()) {
            GuideNavigator.launchCurrentGuide(this);
        } else {
            if (mainIntent == null) {
                mainIntent = buildMainIntent();
            }
            forwardToMain(newVersion);
        }
        finish();
        return true;
    }

    /**
     * Empty URLs and URLs with no matching action are not reported.
     */
    public final void openJumpAction(String jumpUrl) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        JumpUrlControl.Action action = JumpUrlControl.Action.getAction(jumpUrl);
        if (action != null) {
            StatUtil.submitActionEvent(this, action.cAct);
        }
    }

    /**
     * Skipped when the launch is deferred or the device is offline; otherwise polling starts only
     * if the config holds a non-empty splash ad id.
     */
    public final void loadSplashAd() {
        if (skipLoading || !HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        // 第一次启动提示
        showFirstOpenDebug();

        String adId = getSplashAdId();
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        onAdIdFound(adId);
    }

    public final void showLoadingBg() {
        if (loadingBg != null) {
            loadingBg.setVisibility(View.VISIBLE);
        }
    }

    public final void markReady() {
        canNext = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, and prefs
        // must exist before isNewVersion reads it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (ConfigHelper.isSupportedDevice()) {
            //添加透明状态栏的Flag
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }

        setContentView(R.layout.initloading);
        loadingBg = (ImageView) findViewById(R.id.loading_default_bg);


        /// 启动下载器
        DownloadHelper.startDownloadService(getApplicationContext());

        prefs = ConfigHelper.getInstance(getApplicationContext());
        showLoadingBg();
        jumpIntent = resolveJumpIntent();
        // A guide or an upgrade discards the jump target and defers the launch to onResume.
        if (GuideNavigator.isGuideActive() || isNewVersion()) {
            jumpIntent = null;
            skipLoading = true;
        } else if (handleExistingMain()) {
            return;
        } else {
            mainIntent = buildMainIntent();
        }
        loadSplashAd();
        recordRunCount();
        Reporter.getInstance().reportAction("L101");
        // With no main screen running, readiness waits for the background update; otherwise it is
        // marked ready at once.
        if (noMainActivityRunning()) {
            startAdLoader();
        } else {
            markReady();
        }

        TaskManager.getInstance().enqueue(new WelcomePrivacyTask());

    }



    @Override
    public void onDestroy() {
        // Removes queued ticks so the polling loop stops with the activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Log.e("xxx", "super.onDestroy();");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onStartSession(this);
        if (handlePendingLaunch()) {
            return;
        }
        // Polling restarts when returning from a pause, or on a resume where no ad started it.
        if (!hasResumed || paused) {
            if (paused || !adShown) {
                startPolling();
            }
            return;
        }
    }

    public final void processFirstCity() {
        UIMainActivity.processFirstCityAction(this, getActionName(getIntent()), false);
    }

    /**
     * Passes the splash ad id and the new-version flag to the main screen. The overridden
     * startActivity then finishes this activity, and the zero transition suppresses the animation.
     * Synchronized with launchJump so each intent is consumed once.
     */
    public final synchronized void forwardToMain(boolean boolRESToast) {
        if (null != this.mainIntent) {
            this.mainIntent.putExtra("INTENT_KEY_SPLASH_AD_ID", getSplashAdId());
            this.mainIntent.putExtra("INTENT_KEY_NEW_VERSION", boolRESToast);
            startActivity(this.mainIntent);
            this.mainIntent = null;

            overridePendingTransition(0, 0);
        }
    }

    public final synchronized boolean launchJump() {
        if (this.jumpIntent == null) {
            return false;
        }
        startActivity(this.jumpIntent);
        this.jumpIntent = null;
        return true;
    }

    /**
     * Debug-only toasts. Days since first open are whole days: 172,800,000 ms gives 2, and a
     * missing time of 0 counts from the epoch.
     */
    public final void showFirstOpenDebug(){
        if (DebugConfig.getInstance().isDebugEnabled()){
            final long firstOpenTime = SettingsPrefs.getSettingLong("first_open_time_key", 0L);
            if (firstOpenTime ==0){
                ToastUtils.makeToast(getApplicationContext(), "firstOpenTime = 0", Toast.LENGTH_SHORT).show();
            }
            final long currentTimeMillis = System.currentTimeMillis();
            ToastUtils.makeToast(getApplicationContext(), "offset day "+(currentTimeMillis - firstOpenTime)/(3600*1000*24), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (intent != null && intent.getComponent() != null) {
            ComponentName component = intent.getComponent();
            if (TextUtils.equals(UIMainActivity.class.getName(), component.getClassName())) {
                finish();
            }
        }
    }

    /**
     * Returns early, leaving canNext unset, until privacy is accepted; otherwise the update and
     * the readiness flag run on a new thread.
     */
    public void startAdLoader() {
        if (!TaskManager.getInstance().isPrivacyAccepted()) {
            return;
        }
        new Thread(new Runnable() {

            public void run() {
                startAutoUpdate();

            }

        }).start();
    }

}
