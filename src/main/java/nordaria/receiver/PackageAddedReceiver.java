package nordaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import nordaria.calendar.FileUtils;
import nordaria.download4.ViewExposureLogger;

import java.io.File;

/**
 * When an app is installed whose APK the app downloaded from a card, sends that card's install
 * report. The card is the .txt file beside the APK in the download folder.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        File[] files = new File(FileUtils.getDownloadDir()).listFiles();
        if (files == null || packageName == null) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        for (File file : files) {
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && packageName.equals(info.packageName)) {
                String name = file.getName();
                File card = new File(file.getParentFile(), name.substring(0, name.length() - 4) + ".txt");
                if (card.isFile()) {
                    ViewExposureLogger.logAppState(card.getAbsolutePath(), ViewExposureLogger.STATE_INSTALLED);
                }
                return;
            }
        }
    }
}
