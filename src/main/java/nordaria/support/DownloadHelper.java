/*
 * Starts APK downloads after checking the network. With no active network nothing is downloaded.
 * On WiFi the download starts at once, and on mobile data an AlertDialog asks the user first.
 * downloadWithPrompt also reports the user's choice through DownloadCallback, while
 * downloadIfAllowed can skip the WiFi check and dialog. downloadApk builds an AppTask named by the
 * URL's MD5, deletes an existing file of that name and hands the task to DownloadLauncher.
 * startDownloadService stores the context in StorageInfo and starts the download service if it is
 * not running.
 */
package nordaria.support;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dragon.mobomarket.download.flow.DownloadTaskService;

import java.io.File;

import nordaria.config2.DeviceUtils;
import nordaria.dialog.AlertDialog;
import nordaria.event.DownloadLauncher;
import nordaria.taskinfo.AppTask;
import nordaria.weather2.HttpToolKit;

public class DownloadHelper {

    /**
     * Shared counter, advanced by each downloadApk call.
     */
    public static int taskId = 1;

    /**
     * 非WiFi下弹窗确认后下载，并通过callback通知用户的选择
     */
    public static void downloadWithPrompt(final String url, final Context context, final DownloadCallback callback) {
        // No active network: the caller is told denied and no dialog is shown.
        if (HttpToolKit.getActiveNetworkType(context) == null) {
            callback.onDenied();
            return;
        }

        if (DeviceUtils.isWifiAvailable(context)) {
            // 连接WiFi
            callback.onAllowed();
            Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
            downloadApk(url);
        } else {
            // 当前正在流量下载，显示确认对话框
            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.create();
            alertDialog.setTitle("确认");
            alertDialog.setMessageText("当前正使用流量下载，是否继续？");
            alertDialog.setPositiveButton("是",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "正在下载...",
                            Toast.LENGTH_SHORT).show();
                        callback.onAllowed();
                        downloadApk(url);
                    }
                });
            alertDialog.setNegativeButton("否", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing 否 reports denied and starts nothing.
                    callback.onDenied();
                }
            });

            alertDialog.show();
        }
    }

    /**
     * 判断是否需要在流量下弹窗确认，然后下载
     */
    public static void downloadIfAllowed(final String url, final Context context, boolean startingTrafficDownload) {
        // Unlike downloadWithPrompt, returning here gives the caller no notice.
        if (HttpToolKit.getActiveNetworkType(context) == null) {
            return;
        }

        // When false, the WiFi check and dialog are skipped and the download starts directly.
        if (startingTrafficDownload) {
            // WiFi is checked with the context stored in StorageInfo, not the context passed in.
            if (DeviceUtils.isWifiAvailable(StorageInfo.getAppContext())) {
                // 连接WiFi
                Toast.makeText(context, "正在下载...",
                    Toast.LENGTH_SHORT).show();
                downloadApk(url);
            } else {
                // 当前正在流量下载，显示确认对话框
                AlertDialog alertDialog = new AlertDialog(context);
                alertDialog.create();
                alertDialog.setTitle("确认");
                alertDialog.setMessageText("当前正使用流量下载，是否继续？");
                alertDialog.setPositiveButton("是",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, "正在下载...",
                                Toast.LENGTH_SHORT).show();
                            downloadApk(url);
                        }
                    });
                alertDialog.setNegativeButton("否", null);

                alertDialog.show();
            }
        } else {
            Toast.makeText(context, "正在下载中",
                Toast.LENGTH_SHORT).show();
            downloadApk(url);
        }
    }

    public static void downloadApk(String url) {
        AppTask task = new AppTask();
        // Post-increment trace: with taskId at 1, the version gets 1 and taskId becomes 2 before
        // the next line reads it. The task's url field therefore gets "2", while the download URL
        // is stored as the save path.
        task.setSavePath(url);
        task.setVersion(taskId++);
        task.setUrl(String.valueOf(taskId));
        // The name is the MD5 hex of the URL, the same string used for the file name below without
        // ".apk".
        task.setName(Md5Util.md5String(url));
        // Exceptions from hashing or deleting are printed, and the download is still started
        // afterwards.
        try {
            String fileName = Md5Util.md5String(url) + ".apk";
            File apkFile = new File(task.getSaveDir(), fileName);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadLauncher.startDownload(task, true);
    }

    public static void startDownloadService(Context context) {
        try {
            // The context is stored before any check, so StorageInfo.getAppContext() returns it
            // even if starting the service fails.
            StorageInfo.appContext = context;
            if (!DownloadTaskService.isServiceRunning()) {
                DownloadTaskService.startServiceIfMainProcess(context);
            }
        } catch (Exception e) {
            Log.e("xxx",e.toString());
        }
    }

    public interface DownloadCallback {
        void onAllowed();

        void onDenied();
    }

}
