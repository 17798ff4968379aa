package com.ralrazo.Module.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.Keep;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralrazo.UI.UIMainActivity;

import nordaria.crash.CrashReporter;
import nordaria.debug.DebugConfig;
import nordaria.notify.DownloadNotification;
import nordaria.util2.ActivityTracker;
import nordaria.util2.FileUtils;
import nordaria.util2.PathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameUpdateDownload extends FileDownloadListener {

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
    public List<BaseDownloadTask> pendingDownloads;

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
        FileDownloadQueueSet queue = new FileDownloadQueueSet(this);
        pendingDownloads = new ArrayList<>();
        for (GameDownloadTask dt : tasks) {
            BaseDownloadTask task = FileDownloader.getImpl().create(dt.downloadUrl)
                    .setTag(dt.fileName)
                    .setPath(PathUtils.joinPath(outputDir, dt.fileName));
            pendingDownloads.add(task);
        }
        queue.disableCallbackProgressTimes();
        queue.setAutoRetryTimes(2);
        queue.downloadTogether(pendingDownloads);
        queue.start();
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
    public void completed(BaseDownloadTask task) {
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
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.d("", "GameUpdateDownload pending: " + soFarBytes + "  totalBytes");
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.d("", "GameUpdateDownload progress: " + soFarBytes + "  totalBytes");
    }

    @Override
    public void error(BaseDownloadTask task, Throwable err) {
        String errorMsg = "GameUpdateDownload error: " + err.getMessage() + "  url:" + task.getUrl();
        Log.d("", errorMsg);
        cancelAllDownloads();
        CrashReporter.reportException(new Exception(errorMsg));
    }

    public final void cancelAllDownloads() {
        for (BaseDownloadTask task : pendingDownloads) {
            FileDownloader.getImpl().clear(task.getId(), task.getPath());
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
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.d("", "GameUpdateDownload paused: ");
    }

    @Override
    public void warn(BaseDownloadTask task) {
        Log.d("", "GameUpdateDownload warn: ");
    }
}
