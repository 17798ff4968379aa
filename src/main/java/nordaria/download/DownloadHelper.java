/*
 * Downloads files into the app's external files subdirectory "dalneno/download", either through
 * the system DownloadManager or through a plain HTTP GET on a TaskExecutor thread. Each step is
 * reported through an int-coded DownloadCallback. startDownload registers a DownloadTask in the
 * shared tasks list under a download id. Both paths end in an ACTION_DOWNLOAD_COMPLETE broadcast
 * carrying that id, which DownloadReceiver matches back to the task before renaming its .tmp file
 * to the .apk name and reporting the outcome. HTTP failures go through failDownload on the main
 * thread instead. getInstance registers the receiver before any completion can be reported, and
 * clear tears the singleton down.
 */
package nordaria.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.adSdk.AdManager;

import nordaria.util.DownloadCallback;
import nordaria.util.FileCleaner;
import nordaria.util.FileNames;
import nordaria.calendar.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {

    /**
     * Tasks in flight, matched by DownloadTask.equals. startDownload adds entries;
     * DownloadReceiver removes them after a completion broadcast, and failDownload removes them
     * after an HTTP failure, both on the main thread.
     */
    public List<DownloadTask> tasks = new ArrayList<>();

    /**
     * Non-null only while registered, so registerReceiver and unregisterReceiver can tell whether
     * registration has already happened.
     */
    public DownloadReceiver receiver;

    /**
     * 文件下载辅助工具类。
     */


    public static DownloadHelper instance;

     /**
      * Builds the helper and registers its completion receiver on first use. After clear sets
      * instance back to null, the next call builds a fresh helper and registers again.
      */
     public static DownloadHelper getInstance(Context context) {
         if (instance == null) {
             instance = new DownloadHelper(context);
             instance.registerReceiver(context);
         }
        return instance;
    }

    public DownloadManager downloadManager;

    public DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Asks DownloadManager to remove every tracked id. The DownloadTask objects themselves stay in
     * the tasks list.
     */
    public void cancelAll() {
         if (tasks != null) {
             for (DownloadTask task : tasks) {
                 downloadManager.remove(task.getDownloadId());
             }
         }
    }
    /**
     * Registers on the application context so the receiver is not tied to the caller's context;
     * unregisterReceiver uses the application context as well.
     */
    public final void registerReceiver(Context context) {
        if (receiver == null) {
            receiver = new DownloadReceiver();
            // 注册广播接收器。
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
            Log.e("xxxx","registerReceiver");
        }
    }

    /**
     * Entry point that passes AdManager's application context along, which the HTTP path uses to
     * send its completion broadcast.
     */
    public void download(DownloadTask task, DownloadCallback<String> DownloadCallback, boolean enableFileManager) {
         startDownload(task, DownloadCallback, enableFileManager, AdManager.applicationContext);
    }

    /**
     * 开始下载。
     * @param task 下载任务。
     * @param DownloadCallback 下载回调。
     */
    public void startDownload(DownloadTask task, final DownloadCallback<String> DownloadCallback, boolean enableFileManager, final Context context) {

        // Final location of the file. DownloadReceiver renames the .tmp file to this same apkName
        // in this same directory, so an existing file here means an earlier download already
        // finished.
        File apkFile = new File(AdManager.applicationContext.getExternalFilesDir("dalneno/download"), task.getApkName());

        // Already downloaded: reports code 3 with the file path and adds nothing to tasks.
        if (apkFile.exists()) {
            DownloadCallback.callback(3, apkFile.getAbsolutePath());
            return;
        }

        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }

        // contains relies on DownloadTask.equals, so a URL differing only in its query after
        // ".apk?" counts as the same download. The new task takes the running task's id, the
        // running task's callback is replaced by this caller's, and code 5 is reported.
        if (tasks.contains(task)) {

            DownloadTask downloadTask = tasks.get(tasks.indexOf(task));
            task.setDownloadId(downloadTask.getDownloadId());
            downloadTask.setCallback(DownloadCallback);
            DownloadCallback.callback(5, "");
            return;
        }

        tasks.add(task);

        final String url = task.getUrl();
        // Default id for the HTTP path. It is a timestamp, not a DownloadManager id; the HTTP
        // path's completion broadcast and failDownload match tasks by it.
        long downloadId = System.currentTimeMillis();


        if (enableFileManager) {
            // 使用系统 DownloadManager 下载。
            DownloadManager.Request request = new DownloadManager.Request (Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
            }

            if (!TextUtils.isEmpty(task.getTitle())) {
                request.setTitle(task.getTitle());
            }
            request.setDescription(task.getUrl());
            request.setVisibleInDownloadsUi(true);

            if (task.getUrl().toLowerCase().contains(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            // Saves under tmpName in the directory checked above, which is where DownloadReceiver
            // looks for the .tmp file on completion.
            request.setDestinationInExternalFilesDir(AdManager.applicationContext, "dalneno/download", task.getTmpName());
            // Replaces the timestamp with the id DownloadManager assigns, which is the id its own
            // completion broadcast carries.
            downloadId = downloadManager.enqueue(request);
        } else {
            final long time = downloadId;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // Runs the blocking HTTP transfer off the calling thread and writes the .tmp
                    // file into the same directory.
                    downloadFile(url, AdManager.applicationContext.getExternalFilesDir("dalneno/download").getPath(), task.getTmpName(), time, context);
                }
            });
        }

        // Stores the final id on the task held in tasks so that broadcasts and failures can find
        // it. Code 4 then reports that id as a string.
        task.setDownloadId(downloadId);
        task.setCallback(DownloadCallback);
        if (DownloadCallback != null) {
            DownloadCallback.callback(4, String.valueOf(downloadId));
        }
    }

    /**
     * Performs a blocking GET of the URL passed as title and streams the body to
     * saveFiled/fileName in 1024-byte chunks. On HTTP 200 it sends the same completion broadcast
     * DownloadManager would, so DownloadReceiver handles both paths; any other status, and any
     * exception, goes to failDownload.
     */
    public void downloadFile(String title, String saveFiled, String fileName, long downloadId, Context context) {

        InputStream is = null;
        byte[] buf = new byte[1024]; //读取缓冲区
        int len = -1;
        FileOutputStream fos = null;
        File outputFile = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(title);
            connection = (HttpURLConnection) url.openConnection();
            // Read and connect timeouts are 10 seconds each. A timeout throws and ends in
            // failDownload.
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code == 200) {
                is = connection.getInputStream();
                if (is != null) {
                    File file = new File(saveFiled);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    outputFile = new File(saveFiled, fileName);
                    fos = new FileOutputStream(outputFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }

                // Mimics DownloadManager's completion broadcast. DownloadReceiver reads
                // EXTRA_DOWNLOAD_ID with -1 as its default, so the id must be set here.
                Intent itent = new Intent();
                itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itent.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                itent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);

                context.sendBroadcast(itent);
            } else {
                failDownload(downloadId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            failDownload(downloadId);
        } finally {
            // Closes the stream and connection on every path, including after an exception partway
            // through the copy.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Posted to the main looper so the tasks list is changed on the same thread as
     * DownloadReceiver. It removes the first task with the id and reports code 2. Returning right
     * after the removal keeps the for-each loop from iterating over a list that has just been
     * modified.
     */
    private void failDownload(final long downloadId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.getDownloadId() == downloadId) {
                        tasks.remove(task);
                        if (task.getCallback() != null) {
                            task.getCallback().callback(2, "");
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns {bytes downloaded, total bytes, status} from DownloadManager for the id. If no row
     * matches, the defaults {-1, -1, 0} come back unchanged, so -1 marks an id DownloadManager did
     * not report.
     */
    public int[] getProgress(long mDownloadId) {

        int[] result = new int[] {-1, -1, 0};

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);

        Cursor mCursor = null;

        try {

            mCursor = downloadManager.query(query);

            if (mCursor != null && mCursor.moveToFirst()) {
                result[0] = mCursor.getInt(
                        mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = mCursor.getInt(
                        mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                result[2] = mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return result;
    }

    /**
     * Cancels DownloadManager entries, passes the download directory to FileCleaner.clean,
     * unregisters the receiver and drops the singleton, in that order. An exception at any step
     * skips the remaining steps and is only printed.
     */
    public void clear() {

        try {
            cancelAll();

            File filesDir = AdManager.applicationContext.getExternalFilesDir("dalneno/download");

            FileCleaner.clean(filesDir.getAbsolutePath());
            unregisterReceiver(AdManager.applicationContext);
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles completion broadcasts from both DownloadManager and downloadFile. A
            // broadcast with no id, or with an id no tracked task has, is ignored.
            long extraId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (extraId == -1) {
                return;
            }

            DownloadTask downloadTask = null;

            if (tasks != null) {
                // There is no break, so if two tasks share the id, the last one in the list is
                // used.
                for (DownloadTask task : tasks) {
                    if (task.getDownloadId() == extraId) {
                        downloadTask = task;
                    }
                }
            }

            if (downloadTask == null) {
                return;
            }

            DownloadCallback cb = null;
            try {

                cb = downloadTask.getCallback();

                File tmpFile = new File(AdManager.applicationContext.getExternalFilesDir("dalneno/download"), downloadTask.getTmpName());

                // Success needs both the .tmp file and a callback. The file is renamed to apkName,
                // and code 1 carries "id;;;path", for example "42;;;…/name.apk". When the file is
                // missing, code 2 is reported.
                if (tmpFile.exists() && tmpFile.isFile() && cb != null) {
                    File apkFile = new File(AdManager.applicationContext.getExternalFilesDir("dalneno/download"), downloadTask.getApkName());
                    tmpFile.renameTo(apkFile);

                    if (!TextUtils.isEmpty(apkFile.getAbsolutePath())) {
                        cb.callback(1, downloadTask.getDownloadId() + ";;;" + apkFile.getAbsolutePath());
                    } else {
                        cb.callback(2, "");
                    }
                } else if (cb != null) {
                    cb.callback(2, "");
                }

            } catch (Exception e) {
                if (cb != null) {
                    cb.callback(2, "");
                }
                e.printStackTrace();
            }

            // Removed whatever the outcome, so a later startDownload for the same URL starts over
            // unless the .apk file now exists.
            tasks.remove(downloadTask);
        }
    }

    /**
     * Does nothing when not registered. Clearing the field lets registerReceiver register again
     * later.
     */
    public final void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            Log.e("xxxx","unregisterReceiver");
        }
    }

    /**
     * One download: its URL, file names derived from it, the id it is tracked under and the
     * callback that hears about it. The id starts at -1, the same value DownloadReceiver treats as
     * having no id.
     */
    public static class DownloadTask implements Serializable {

        public final String url;

        public long downloadId  = -1;

        public String tmpName;

        public String apkName;

        public String title = "";

        public DownloadCallback getCallback() {
            return callback;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        public DownloadCallback callback;

        /**
         * For a URL containing ".apk?", the query is cut before the names are derived. So
         * "…/app.apk?v=2" and "…/app.apk?v=3" get the same tmpName and apkName from
         * FileNames.fromUrl.
         */
        public DownloadTask(@NonNull String url) {
            this.url = url;

            String tmpUrl = url;

            if (url.contains(".apk?")) {
                tmpUrl = tmpUrl.substring(0, tmpUrl.indexOf("?"));
            }

            this.tmpName = FileNames.fromUrl(tmpUrl) + ".tmp";
            this.apkName = FileNames.fromUrl(tmpUrl) + ".apk";
        }

        /**
         * Same file naming as the one-argument constructor, plus a title that startDownload puts
         * on the DownloadManager request.
         */
        public DownloadTask(@NonNull String url, String title) {
            this.url = url;

            String tmpUrl = url;

            if (url.contains(".apk?")) {
                tmpUrl = tmpUrl.substring(0, tmpUrl.indexOf("?"));
            }

            this.tmpName = FileNames.fromUrl(tmpUrl) + ".tmp";
            this.apkName = FileNames.fromUrl(tmpUrl) + ".apk";
            this.title = title;
        }

        public String getApkName() {
            return apkName;
        }

        public String getTmpName() {
            return tmpName;
        }

        public String getUrl() {
            return url;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int hashCode() {
            return this.url.hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (obj == null || DownloadTask.class != obj.getClass()){
                return false;
            } else {

                DownloadTask thatTask = (DownloadTask) obj;

                // 如果均为带参数的 .apk 地址，忽略之后的参数比较。
                if (this.url.contains(".apk?") &&
                        thatTask.url.contains(".apk?")) {
                    return this.url.substring(0, this.url.indexOf("?")).equals(
                            thatTask.url.substring(0, thatTask.url.indexOf("?")));
                }

                // Also reached when only one URL contains ".apk?", so "a.apk?v=1" never equals
                // "a.apk".
                return this.url.equals(thatTask.url);
            }
        }
    }
}
