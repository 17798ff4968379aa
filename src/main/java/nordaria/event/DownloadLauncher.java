/*
 * Entry point that checks preconditions before handing a download task to DownloadManager2, and
 * runs one-time setup of network type and storage paths.
 */
package nordaria.event;

import android.content.Context;
import android.text.TextUtils;

import com.dragon.mobomarket.download.flow.DownloadTaskService;

import nordaria.taskinfo.DownloadTask;
import nordaria.download3.StoragePaths;
import nordaria.download3.DownloadManager2;
import nordaria.download3.TaskUtil;

public class DownloadLauncher {

    public static int startDownload(DownloadTask task, boolean syncConn) {

        // This check comes first, so a null task while the service is stopped still returns 4.
        if (!DownloadTaskService.isServiceRunning()) {
            return 4;
        }
        if (task == null) {
            return -10;
        }
        if (TextUtils.isEmpty(task.getSavePath())) {
            return -15;
        }
        // Passes the manager's return code through unchanged.
        return DownloadManager2.getInstance().addTask(task, syncConn);
    }

    public static void init(Context context, String workpath) {

        TaskUtil.getNetworkType(context);
        StoragePaths.initPaths(workpath);
        StoragePaths.initAppContext(context);
    }
}
