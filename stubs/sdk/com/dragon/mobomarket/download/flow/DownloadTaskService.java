// Stand-in for the market download library's service (com.dragon.mobomarket download flow, not served). The library
// ships its download engine inside the app (nordaria.download3 / task3 / download2); its service hosts that engine in
// the main process: while it runs, download tasks are accepted (DownloadLauncher), their states reach the app's
// observers (TaskStateNotifier, EventBus) and a finished APK is handed to the installer (AutoInstaller).
package com.dragon.mobomarket.download.flow;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import nordaria.download3.DownloadManager2;
import nordaria.download3.TaskStateNotifier;
import nordaria.event.DownloadLauncher;
import nordaria.support.AppPaths;
import nordaria.support.AutoInstaller;
import nordaria.support.StorageInfo;

public class DownloadTaskService extends Service {
    private static volatile boolean running;

    public static boolean isServiceRunning() {
        return running;
    }

    /** Starts the service unless the caller runs in another process of the app (the engine keeps one state). */
    public static void startServiceIfMainProcess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !context.getPackageName().equals(Application.getProcessName())) {
            return;
        }
        context.startService(new Intent(context, DownloadTaskService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StorageInfo.appContext = getApplicationContext();
        DownloadLauncher.init(this, AppPaths.newRootDir);
        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.setListener(new TaskStateNotifier());
        manager.loadTasks();
        AutoInstaller.enable();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        DownloadManager2.getInstance().pauseAll();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
