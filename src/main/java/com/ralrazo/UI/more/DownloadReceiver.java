/*
 * Handles the system broadcast sent when a DownloadManager download finishes, but only for
 * download ids flagged in ConfigHelper under "web_download" plus the id. For such a download it
 * queries DownloadManager for that row. If the row reports success and has a local file, it
 * launches an install intent for that file. It then, when IntervalChecker.check accepts the path
 * with 1000, passes the file to openMatchingTxt, which logs state 3 for a related .txt file in
 * AppPaths.appsDir.
 */
package com.ralrazo.UI.more;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.UI.R;

import nordaria.config2.ConfigHelper;
import nordaria.download4.ViewExposureLogger;
import nordaria.helper.IntervalChecker;
import nordaria.support.AppPaths;
import nordaria.support.InstallUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * The base name is the file name up to its first dot, so "weather.apk" gives "weather" and
     * would match "weather_info.txt". The first .txt file in the folder listing whose name
     * contains that base name is used.
     */
    public final void openMatchingTxt(Context context, File apk) {
        String packgeName = apk.getName();
        packgeName = packgeName.substring(0, apk.getName().indexOf("."));
        File appFolder = new File(AppPaths.appsDir);
        String originPath = null;
        if(appFolder.exists()) {
            for(File txt : appFolder.listFiles()) {
                if(txt.getName().endsWith(".txt") && txt.getName().contains(packgeName)) {
                    originPath = txt.getAbsolutePath();
                    break;
                }
            }
            // State 3 is logged only when a matching .txt file was found.
            if(originPath != null && !originPath.isEmpty()) {
                ViewExposureLogger.logAppState(originPath,3);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // DownloadManager was added in API 9 (Gingerbread), so older devices do nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return;
        }
        // A missing extra gives -1, which the id > 0 check below rejects.
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The key is "web_download" plus the id, e.g. "web_download42" for id 42; unflagged
        // downloads are ignored.
        boolean isWebDowanload = ConfigHelper.getInstance(context).getBoolean("web_download" + completeDownloadId, false);
        if(completeDownloadId > 0 && isWebDowanload) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Below API 11 the download is not queried; only a toast is shown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(completeDownloadId);
                Cursor c = downloadManager.query(query);
                String downloadedPackageUri = "";
                // A path is taken only when the cursor exists, has a row and the row's status is
                // successful.
                if (c != null && c.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if(uri != null) {
                        downloadedPackageUri = new File(Uri.parse(uri).getPath()).getAbsolutePath();
                    }
                }
                // The cursor is closed whether or not a row was read.
                if (c != null) {
                    c.close();
                }
                // An empty path means failure or no local URI, and nothing is launched.
                if(!TextUtils.isEmpty(downloadedPackageUri)) {
                    File apk = new File(downloadedPackageUri);
                    context.startActivity(InstallUtil.createInstallIntent(context, apk));
                    if(IntervalChecker.check(downloadedPackageUri, 1000)){
                        openMatchingTxt(context, apk);
                    }
                }
            } else {
                Toast.makeText(context, R.string.download_over, Toast.LENGTH_LONG).show();
            }
        }
    }
}
