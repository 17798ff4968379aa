package com.ralrazo.Module.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import com.ralrazo.UI.UIMainActivity;

import nordaria.crash.CrashReporter;
import nordaria.debug.DebugConfig;
import nordaria.k6.a;
import nordaria.k6.i;
import nordaria.k6.m;
import nordaria.k6.r;
import nordaria.notify.DownloadNotification;
import nordaria.util2.ActivityTracker;
import nordaria.util2.FileUtils;
import nordaria.util2.PathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameUpdateDownload extends i {

    @Keep
    public static class GameDownloadTask implements Serializable {
        private String fileName;
        private String downloadUrl;

        public GameDownloadTask(String fileName, String downloadUrl) {
            this.fileName = fileName;
            this.downloadUrl = downloadUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public interface DownloadListener2 {
        void onCompleted(List<GameDownloadTask> path);

        void onCancelled();
    }


    public List<GameDownloadTask> downloadTasks;
    public List<a> pendingDownloads;

    public DownloadListener2 listener;
    public PendingIntent notificationIntent;
    public int totalTaskCount;

    public void startDownload(List<GameDownloadTask> tasks, String outputDir) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        this.downloadTasks = tasks;
        FileUtils.createDirs(outputDir);
        //设置队列
        m queue = new m(this);
        pendingDownloads = new ArrayList<>();
        for (GameDownloadTask dt : tasks) {
            a task = r.e().d(dt.downloadUrl)
                    .r(dt.fileName)
                    .h(PathUtils.joinPath(outputDir, dt.fileName));
            pendingDownloads.add(task);
        }
        queue.a();
        queue.c(2);
        queue.b(pendingDownloads);
        queue.e();
        totalTaskCount = pendingDownloads.size();

        if (DebugConfig.getInstance().isEnabled()) {
            //show Notify
            DownloadNotification.update(ActivityTracker.getContext(), 10000,
                    "", createNotificationIntent(), 0);
        }
    }

    public final PendingIntent createNotificationIntent() {
        if (notificationIntent == null) {
            Intent intent = new Intent(ActivityTracker.getContext(), UIMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent = PendingIntent.getActivity(
                    ActivityTracker.getContext(),
                    1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return notificationIntent;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void b(a task) {
        Log.d("", "GameUpdateDownload completed: ");
        pendingDownloads.remove(task);
        updateNotification();
    }

    public final void updateNotification() {
        if (pendingDownloads == null || pendingDownloads.isEmpty()) {
            if (DebugConfig.getInstance().isEnabled()) {
                //清除通知
                DownloadNotification.clear(ActivityTracker.getContext(), 10000, "",
                        "", createNotificationIntent());
            }
            if (listener != null) {
                listener.onCompleted(downloadTasks);
                downloadTasks = null;
            }
        } else {
            if (DebugConfig.getInstance().isEnabled()) {
                //更新通知
                DownloadNotification.update(ActivityTracker.getContext(),
                        10000,
                        "", createNotificationIntent(),
                        (totalTaskCount - pendingDownloads.size()) * 100 / totalTaskCount);
            }
        }
    }

    @Override
    public void g(a task, int soFarBytes, int totalBytes) {
        Log.d("", "GameUpdateDownload pending: " + soFarBytes + "  totalBytes");
    }

    @Override
    public void h(a task, int soFarBytes, int totalBytes) {
        Log.d("", "GameUpdateDownload progress: " + soFarBytes + "  totalBytes");
    }

    @Override
    public void d(a task, Throwable err) {
        String errorMsg = "GameUpdateDownload error: " + err.getMessage() + "  url:" + task.getUrl();
        Log.d("", errorMsg);
        cancelAllDownloads();
        CrashReporter.reportException(new Exception(errorMsg));
    }

    public final void cancelAllDownloads() {
        for (a task : pendingDownloads) {
            r.e().c(task.getId(), task.j());
        }
        pendingDownloads.clear();
        if (listener != null) {
            listener.onCancelled();
        }
        if (DebugConfig.getInstance().isEnabled()) {
            //取消通知
            DownloadNotification.cancel(ActivityTracker.getContext(), 10000, "",
                    createNotificationIntent());
        }
    }

    @Override
    public void f(a task, int soFarBytes, int totalBytes) {
        Log.d("", "GameUpdateDownload paused: ");
    }

    @Override
    public void k(a task) {
        Log.d("", "GameUpdateDownload warn: ");
    }
}
