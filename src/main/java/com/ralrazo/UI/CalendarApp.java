package com.ralrazo.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Module.GameVersion;
import com.ralrazo.UI.mutlidex.MutliApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.RequestManager;

import nordaria.account.StoragePathUtils;
import nordaria.calendar.FileUtils;
import nordaria.config2.DeviceUtils;
import nordaria.helper.ContextHelper;
import nordaria.helper.PermissionHelper;
import nordaria.helper.ReceiverHelper;
import nordaria.install.InstallInfo;
import nordaria.prefs.MergedPreferences;
import nordaria.sdk.SdkInitializer;
import nordaria.sdk.SdkSwitch;
import nordaria.task2.OaidTask;
import nordaria.task2.PrivacySdkInitTask;
import nordaria.task2.ProtectServiceHelper;
import nordaria.task2.TaskManager;
import nordaria.update2.GameUpdateController;
import nordaria.update2.GameUpdateManager;
import nordaria.util.CrashHandler;
import nordaria.util.CrashHandler2;
import nordaria.util.NotifyStyle;
import nordaria.util.PushTokenHelper;
import nordaria.util2.AppContext;
import nordaria.util2.AppNameHelper;
import nordaria.util2.DebugUtils;
import nordaria.util2.GameLogger;
import nordaria.weather2.HttpToolKit;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import me.weishu.reflection.Reflection;

import org.json.JSONObject;

public class CalendarApp extends MutliApp implements AppContext.StateListener {


    public Handler dispatchHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //启动通知样式
                    NotifyStyle.loadStyle(getApplicationContext());
                    break;
                default:
                    break;
            }
        }
    };

    public boolean debugMode;
    public int createdCount;
    public int startedCount;

    public static Context appContext;

    public static CalendarApp instance;

    public static CalendarApp getInstance() {
        return instance;
    }

    public boolean isSingleActivityStarted() {
        return startedCount == 1;
    }

    @Override
    public void attachBaseContext(Context base) {
        Reflection.unseal(base);

        ProtectServiceHelper.init(base);

        super.attachBaseContext(base);

        ContextHelper.attach(this);
    }

    public final void loadAppConfig(Context context) {
        try {
            String jsonConfig = FileUtils.readAssetString(context, "appConfig");
            AppConfig.loadAppConfig(jsonConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GameUpdateController gameResManager;

    public void resumeGameRes() {
        gameResManager.checkUpdateState();
    }


    public final void logAppStart() {
        GameLogger.log("EgretNative", String.format(Locale.getDefault(),
                "======================AppStart:%d=============================", System.currentTimeMillis()));
    }

    /**
     * 自动更新游戏资源
     */
    public void autoUpdateGameRes(boolean misClear) {
        Log.d("", "autoUpdateGameRes: ");
        gameResManager.startUpdate(this, misClear);
    }

    /**
     * 停止资源更新
     */
    public void stopGameRes() {
        gameResManager.stopUpdate();
    }

    public boolean isGameResRunning() {
        return gameResManager.isDownloading();
    }

    public void pauseGameRes() {
        gameResManager.stopUpdate();
    }


    @SuppressLint("NewApi")
    public static File getImageCacheDir(Context context) {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                file = new File(context.getExternalCacheDir(), "imageCache");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "91Calendar");
            }
        } else {
            file = new File(context.getCacheDir(), "imageCache");
        }

        if(!file.exists()){
            file.mkdirs();
            file.mkdir();
        }

        return file;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("loadDex","App onCreate before quickStart");
        if (isQuickStart()){
            return;
        }
        Log.e("loadDex","App onCreate after quickStart");
        appContext = this;
        debugMode = DebugUtils.isDebugMode();
        ProtectServiceHelper.addServicesIfNeeded(getBaseContext());
        startedCount = 0;
        createdCount = 0;
        registerActivityCallbacks();
        fixViewTagId();
        try {
            initAppId(this);
            loadAppConfig(this);
            MergedPreferences.migrateSyncConfig(getApplicationContext());
            InstallInfo.recordInstallDate(this);
            InstallInfo.recordUpgradeTime(this);
            RequestManager.getInstance().init(this);
            StoragePathUtils.updateStorageDirectory(this);
        } catch (Exception e) {
            Log.e("xxx", "app", e);
        }

        configureStrictMode();
        initStats();
        ReceiverHelper.checkAndEnableReceivers(this);
        if (instance == null) {
            instance = this;
        }
        CrashHandler.getInstance().init(appContext);
        CrashHandler2.install(!debugMode);

        HttpToolKit.setChannel(Analytics.getChannel(this));

        SdkInitializer.init(this);
        AppContext.register(this);
        AppNameHelper.init(this);
        TaskManager.getInstance().enqueue(new OaidTask(this));
        TaskManager.getInstance().enqueue(new PrivacySdkInitTask());

        if (!SdkSwitch.isRestricted()) {
            PermissionHelper.getInstance().initIfNeeded(this);
        }

        if (debugMode) {
            dispatchHandler.sendEmptyMessageDelayed(0, 1000);
        }

        FileDownloader.setup(this);

        gameResManager = new GameUpdateManager();
        logAppStart();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PushTokenHelper.unregisterPush();
    }

    public final void initStats() {
        DeviceUtils.resetAccessibilityState(this);
    }

    public final void fixViewTagId() {
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            Object object = tagId.get(ViewTarget.class);
            if (object == null) {
                ViewTarget.setTagId(R.id.guide_app_des);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getActivityCount() {
        return createdCount;
    }

    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                CalendarApp.this.startedCount--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                CalendarApp.this.startedCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                CalendarApp.this.createdCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CalendarApp.this.createdCount++;
            }
        });
    }

    public static final Intent getWelcomeIntent(Context context) {
        return new Intent(context, UIWelcome.class);
    }

    public final void initAppId(Context context) {
        try {
            String content = FileUtils.readAssetString(context, "appdefine");
            JSONObject jsonObject = new JSONObject(content);
            int appId = Integer.valueOf(jsonObject.getString("APPID"));
            ComDataDef.CalendarData.SET_APPID(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void configureStrictMode() {
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vmPolicyBuilder.detectFileUriExposure();
        }
    }

    @Override
    public void onAppForeground(Activity activity) {

    }

    @Override
    public void onAppBackground(Activity activity) {
        GameVersion.clearCache();
    }

    @Override
    public PackageManager getPackageManager() {
        return ProtectServiceHelper.getProtectedPackageManager();
    }

    @Override
    public Object getSystemService(String name) {
        return ProtectServiceHelper.getProtectedSystemService(name);
    }

}
