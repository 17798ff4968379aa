package nordaria.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.UI.AppConfig;

import nordaria.city.CityManager;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.upgrade.UpgradeChecker;

/**
 * The upgrade checks the main screen runs on its own: whether they may run, the two server
 * queries, the forced upgrade and the clean-up after an upgrade.
 */
public class NavigationHelper {

    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Off when the config disables updates, or for 30 days after the delay date when it delays
     * them.
     */
    public static boolean isUpgradeEnabled(Context context) {
        AppConfig config = AppConfig.GetInstance();
        if (config.DISABLE_UPDATE_FOREVER) {
            return false;
        }
        if (config.DISABLE_UPDATE_ONE_MONTH) {
            long delayDate = ConfigHelper.getInstance(context).getLong("is_delay_date", 0L);
            if (delayDate >= 0 && (System.currentTimeMillis() - delayDate) / DAY_MILLIS < 30) {
                return false;
            }
        }
        return true;
    }

    /**
     * Version info query; true when it names a newer version. Blocks.
     */
    public static boolean loadUpgradeInfo(Context context, UpgradeInfo info) {
        return new UpgradeChecker(context).fetchVersionInfo(0, CityManager.getInstance().getCityCodeAt(0), info)
                && info.versionCode > DeviceInfo.versionCode;
    }

    /**
     * Full update check; true when it names a newer version. Blocks.
     */
    public static boolean loadCompletedUpgrade(Context context, UpgradeInfo info) {
        return new UpgradeChecker(context).checkUpgrade(0, CityManager.getInstance().getCityCodeAt(0), info)
                && info.versionCode > DeviceInfo.versionCode;
    }

    /**
     * Offers the version found by the full check; the server's update-at-once flag forces it.
     */
    public static void handleUpgrade(Context context, UpgradeInfo info, boolean manual, boolean cancelable) {
        nordaria.upgrade.NavigationHelper.showUpgradeDialog(context, info, manual, cancelable, info.bUpdate == 1);
    }

    public static void handleNewUpgrade(Context context, UpgradeInfo info, boolean manual, boolean cancelable, boolean force) {
        nordaria.upgrade.NavigationHelper.showUpgradeDialog(context, info, manual, cancelable, force || info.bUpdate == 1);
    }

    /**
     * While the last check asked for a forced upgrade, checks again off the main thread and offers
     * it without a way out.
     */
    public static void checkForceUpdate(final Context context) {
        if (ConfigHelper.getInstance(context).getInt("force_update", 0) != 1) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpgradeInfo info = new UpgradeInfo();
                if (loadCompletedUpgrade(context, info)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                                handleNewUpgrade(context, info, false, false, true);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * First start of a new version: a forced upgrade asked for by an older one is done.
     */
    public static void onUpdateFinished(Context context) {
        ConfigHelper helper = ConfigHelper.getInstance(context);
        helper.putInt("force_update", 0);
        helper.commit();
    }
}
