// Stand-in for the host market app's download service (the app runs inside that market app when
// embedded). No host app is present here, so its service never runs and cannot be started.
package com.dragon.mobomarket.download.flow;

import android.content.Context;
import android.util.Log;

public class DownloadTaskService {
    public static boolean isServiceRunning() {
        return false;
    }

    public static void startServiceIfMainProcess(Context context) {
        Log.w("DownloadTaskService", "no host market app: download service not started");
    }
}
