/*
 * Initializes device info, OAID, the share SDK and crash reporting. When the privacy state is
 * ready it also starts the remaining SDKs, the report helper and the account manager. When
 * skipped, it fills device info with fixed or empty values instead and sets initDone. A later
 * execute after a skip defers SdkInitializer.init by 1000 ms through ThreadUtils; without a prior
 * skip the init runs at once.
 */
package nordaria.task2;

import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.utils.MobShareSDKFileProvider;

import com.ralrazo.Module.GameVersion;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

import nordaria.account.AccountManager;
import nordaria.analytics.OaidHelper;
import nordaria.config2.DeviceInfo;
import nordaria.config2.DeviceUtils;
import nordaria.crash.CrashReporter;
import nordaria.crash.ReportHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.helper2.ActivityLauncher;
import nordaria.sdk.SdkInitializer;
import nordaria.util2.PrivacyState;
import nordaria.util2.ThreadUtils;

public class PrivacySdkInitTask extends BaseTask {

    public boolean initDone;

    public PrivacySdkInitTask() {
        super("PrivacySDKInit");
        initDone = false;
    }

    @Override
    public void execute() {
        Application application = (Application) CalendarApp.appContext;
        DeviceInfo.init(application);
        DeviceInfo.refreshMacAddress(application);
        DeviceInfo.refreshNetworkType(application);
        OaidHelper.fetchOaid(application);
        // cuid is copied from imei after DeviceInfo.init, so it takes whatever imei value init
        // left.
        DeviceInfo.cuid = DeviceInfo.imei;

        initMobShare();

        CrashReporter.init(application, "YOUR_CRASH_APP_ID");
        // The crash reporter is initialized before its custom keys, channel and version are set.
        CrashReporter.setCustomKey("Process",
                ActivityLauncher.getSystemValue(application));
        CrashReporter.setCustomKey("Manufacturer", DeviceUtils.getManufacturer());
        CrashReporter.setChannel(Analytics.getChannel(application));
        CrashReporter.setVersion(DeviceInfo.versionName);
        CrashReporter.setCustomKey("GAME_VERSION_NAME", GameVersion.getVersionName());
        CrashReporter.setCustomKey("GAME_VERSION_CODE", "" + GameVersion.getVersionCode());
        // Without a ready privacy state, execute stops after crash setup.
        if (PrivacyState.isReady()) {
            initDelayed(application);
            ReportHelper.init(application);
            AccountManager.getInstance().init(application);
        }
    }

    @Override
    public void skip() {
        Application application = (Application) CalendarApp.appContext;

        Analytics.preInitReport(application);
        // Stores false so a later initMobShare passes false to the share SDK's privacy hook; when
        // never stored, the default read there is true.
        SettingsPrefs.putBoolean("SDKInitPrivacy", "needInitMobShare", false);
        // init device info
        DeviceInfo.versionName = "1.9.3";
        // Without consent, device info gets fixed version values and empty strings; only density
        // and status bar height are read from the system.
        DeviceInfo.versionCode = 193;
        DeviceInfo.density = DeviceUtils.getScreenDensity(application);
        int resourceId = application.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the dimension is absent, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        DeviceInfo.statusBarHeight = application.getResources().getDimensionPixelSize(resourceId);
        DeviceInfo.manufacturer = "";
        DeviceInfo.mccMnc = "";
        DeviceInfo.densityText = "";
        DeviceInfo.macAddress = "";
        DeviceInfo.installDate = "";
        DeviceInfo.deviceToken = "";
        DeviceInfo.buildTag = "";

        initDone = true;
    }

    public final void initDelayed(final Context context) {
        if (initDone) {
            ThreadUtils.runDelayed(() -> SdkInitializer.init(context), 1000L);
            // The flag is reset, so only the first initDelayed after a skip is delayed.
            initDone = false;
        } else {
            SdkInitializer.init(context);
        }
    }

    public final void initMobShare() {
        boolean needInitMob = SettingsPrefs.getBoolean("SDKInitPrivacy",
                "needInitMobShare", true);
        MobShareSDKFileProvider.onPrivacyAccepted(needInitMob);
    }
}
