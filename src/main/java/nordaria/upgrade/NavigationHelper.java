package nordaria.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.CommData.UpgradeInfo;

import nordaria.city.CityManager;
import nordaria.config2.DeviceInfo;
import nordaria.dialog.AlertDialog;
import nordaria.support.DownloadHelper;

/**
 * The app-upgrade check and its dialogs.
 */
public class NavigationHelper {

    /**
     * Asks the update server about this version; info is filled when it answers. Blocks, so it
     * runs off the main thread.
     */
    public static boolean needUpdate(Context context, UpgradeInfo info) {
        return new UpgradeChecker(context).checkUpgrade(0, CityManager.getInstance().getCityCodeAt(0), info);
    }

    /**
     * Offers a newer version for download; with none, a manual check says so. A forced upgrade has
     * no way to put it off.
     */
    public static void showUpgradeDialog(final Context context, final UpgradeInfo info, boolean manual, boolean cancelable, Boolean force) {
        if (info.versionCode <= DeviceInfo.versionCode) {
            if (manual) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        boolean forced = force != null && force;
        final AlertDialog dialog = new AlertDialog(context).create();
        dialog.setTitle("发现新版本" + (TextUtils.isEmpty(info.versionName) ? "" : " V" + info.versionName));
        if (!TextUtils.isEmpty(info.pulishInfo)) {
            dialog.setMessageText(info.pulishInfo);
            dialog.setMessageAlignLeft();
        }
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadHelper.downloadIfAllowed(info.downUrl, context, true);
            }
        });
        if (!forced) {
            dialog.setNegativeButton("以后再说", null);
        }
        dialog.setCancelable(cancelable && !forced);
        dialog.show();
    }

    public static void showNoNetwork(Context context) {
        Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    public static void showUpdateDisabled(Context context) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
