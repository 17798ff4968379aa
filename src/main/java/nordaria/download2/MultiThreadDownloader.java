/*
 * Downloads one URL into a temporary ".md" file using a single ranged-GET worker and a separate
 * writer thread, and keeps a serialized ".md.cfg" progress record so that a later start resumes
 * where the last one stopped. start() drives doDownload(). doDownload() sizes the file with a HEAD
 * request, or with a ranged GET on WAP networks, then loads or creates the DownloadInfo,
 * preallocates the file, and runs a SingleTask on the thread pool that turns response bytes into
 * pooled DownloadBlocks on a bounded queue. WriteTask drains that queue, seeks to and writes each
 * block, advances RangeInfo.doneSize and rewrites the record about once a second. CountDownLatches
 * order the phases: doDownload waits first for the worker to end, then for the writer to flush,
 * and only then renames the file and calls onSuccess. Failures go through handleError and
 * tryBackupUrl, which may retry and switch to the backup URL, while stop() sets the paused flag
 * and cancels the worker, the writer and the sizing client.
 */
package nordaria.download2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

import nordaria.config2.DeviceUtils;
import nordaria.download3.TaskUtil;
import nordaria.taskinfo.ResponseInfo;
import nordaria.support.DebugLogger;
import nordaria.support.NetworkUtil;
import nordaria.support.StorageInfo;
import nordaria.util.FileUtil;
import nordaria.util.HttpClientFactory;
import nordaria.util.LogConfig;
import nordaria.util.Logger2;
import nordaria.util.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

public class MultiThreadDownloader implements Downloader {
    public static final boolean DEBUG = LogConfig.debug;
    /**
     * Shared by every instance: each thread gets a name with a running counter, such as
     * "MultiThreadDownloadEngine #1", then "#2". It makes both the writer thread and the pool's
     * worker threads.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable command) {
            return new Thread(command, "MultiThreadDownloadEngine #" + this.counter.getAndIncrement());
        }
    };
    /**
     * Base interval for the writer's free-space check. The writer multiplies it by 30, so with
     * 1000 ms the space is checked on the first block and then at most about every 30000 ms.
     */
    public static long checkIntervalMs = 1000L; // 检测存储空间

    public String logTag = "";
    public String taskKey = "";
    public String saveDir;
    public String fileName;
    public String currentUrl;
    public String originalUrl;
    public String backupUrl;
    public HttpClientFactory httpClient;
    public HttpResponse httpResponse;
    public DownloadListener listener;
    public boolean paused = false;
    public DownloadInfo taskInfo;
    /**
     * Shared with ProgressForwarder, which updates it on the writer thread while doDownload reads
     * it for logging and syncProgress.
     */
    public ProgressTracker progress = new ProgressTracker();
    public WriteTask writeTask;
    /**
     * Set to 1 while start() runs, 2 after a reported pause and 3 after a reported error. start()
     * returns it to 0 when a run ends in neither state.
     */
    public int state = 0;
    /**
     * Replaced twice per doDownload: first it counts the worker tasks, then it holds a single
     * count for the writer's final flush. start() drains whichever latch is current, so no waiter
     * stays blocked after a failure.
     */
    public CountDownLatch doneLatch;
    /**
     * Capacity is 20 (set in the constructor), so the worker's put blocks once the writer falls 20
     * blocks behind. This bounds memory to about 20 × 8 KiB in the queue.
     */
    public BlockingQueue<DownloadBlock> blockQueue = null;
    public TaskPool blockPool = null;
    public TaskStats stats;
    /**
     * Raised by tryBackupUrl and handleError. The thresholds 2 and 3 in those methods decide when
     * the URLs are swapped and when retrying stops.
     */
    public int backupSwitchCount = 0;
    /**
     * Field initializers run before the constructor body, so the pool receives logTag while it is
     * still the empty string.
     */
    public ThreadPool threadPool = new ThreadPool(THREAD_FACTORY, logTag, 2);

    /**
     * taskKey joins the file name and the identity hash, e.g. "a.apk_12345", giving the log tag
     * "Multi a.apk_12345". Only spaces in the URL are encoded as %20, and stats keeps the URL
     * exactly as passed in.
     */
    public MultiThreadDownloader(String url, String saveDir, String fileName, DownloadListener listener) {
        this.taskKey = fileName + "_" + hashCode();
        this.logTag = MessageFormat.format("Multi {0}", this.taskKey);
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.currentUrl = url.replace(" ", "%20");
        this.listener = listener;
        this.blockQueue = new ArrayBlockingQueue(20);
        this.blockPool = new TaskPool();
        this.stats = new TaskStats(url);
    }

    public MultiThreadDownloader(String url, String backupUrl, String saveDir, String fileName, DownloadListener listener) {
        this(url, saveDir, fileName, listener);
        // An empty or null backup leaves backupUrl null, which handleError and tryBackupUrl treat
        // as having no backup.
        if (!TextUtils.isEmpty(backupUrl)) {
            this.backupUrl = backupUrl.replace(" ", "%20");
        }
    }

    /**
     * Static accessors used by the inner WriteTask to reach outer state. setPaused returns the
     * value it stored.
     */
    public static boolean setPaused(MultiThreadDownloader downloader, boolean paused) {
        downloader.paused = paused;
        return paused;
    }

    public static DownloadListener getListener(MultiThreadDownloader downloader) {
        return downloader.listener;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    @Override
    public StatsProvider getStats() {
        return stats;
    }

    @Override
    public void start() throws Exception {
        // setState(1) fails only when state is already 1, so a call made while a run is in
        // progress returns at once without downloading.
        if (!setState(1)) {
            if (DEBUG) {
                Logger2.verbose(logTag, "正在下载");
            }
            return;
        }

        if (DEBUG) {
            Logger2.info(logTag, "开始任务");
        }

        try {
            // 下载
            downloadSafely();
        } catch (Exception e) {
            // While paused, exceptions caused by the connections that cancelTasks shut down are
            // not reported. Only a failure outside a pause sets state 3 and calls onError with the
            // code TaskUtil maps from the exception.
            if (!paused) {
                if (DEBUG) {
                    Logger2.error(logTag, e);
                }
                this.state = 3;
                listener.onError(TaskUtil.getErrorCode(e), e.toString());
                if (DEBUG) {
                    Logger2.info(logTag, "通知错误");
                }
            }
        } finally {

            // 复位操作
            if (doneLatch != null) {
                // Counting the latch down to zero releases any thread still blocked in await on
                // it.
                while (doneLatch.getCount() > 0) {
                    doneLatch.countDown();
                }
            }
            // The queue and pool are emptied before the writer is asked to stop. A writer that
            // then finds the queue empty saves the record and returns.
            resetProgress();
            if ((this.writeTask != null) && (this.writeTask.isRunning())) {
                this.writeTask.requestStop();
            }
        }

        // The pause is reported only after cleanup. The paused flag is cleared so the next start()
        // is not treated as paused. A writer that stopped the run on an error set state 3 and has
        // told the listener already, so no pause is reported then.
        if (this.paused && this.state == 3) {
            this.paused = false;
        }
        if (this.paused) {
            this.state = 2;
            this.paused = false;
            listener.onPaused();
            if (DEBUG) {
                Logger2.info(logTag, "通知暂停");
            }
        }

        // A run that ended in neither pause nor error goes back to 0, so isRunning() turns false
        // and start() can run again.
        if (this.state == 1) {
            this.state = 0;
        }

        if (DEBUG) {
            Logger2.info(logTag, "任务结束");
        }
    }

    @Override
    public void stop() {
        // The paused flag is set before cancelling, so the exceptions the cancel provokes in the
        // worker and in doDownload are treated as a pause rather than reported as errors.
        if (this.state != 2) {
            paused = true;
            cancelTasks();
        } else if (DEBUG) {
            Logger2.verbose(logTag, "已暂停");
        }
    }

    @Override
    public boolean isRunning() {
        return this.state == 1;
    }

    /**
     * Builds a record with one range covering the whole file. For contentLength 5000 this gives
     * taskId 1, beginPos 0, endPos 5000 (exclusive, because SingleTask requests up to endPos − 1)
     * and doneSize 0. The counter is local and new on every call, so taskId is always 1.
     */
    public final DownloadInfo createTaskInfo(long contentLength) {
        DownloadInfo taskInfo = new DownloadInfo();

        // 取出该文件的总大小
        AtomicInteger taskIdBase = new AtomicInteger(0);

        taskInfo.totalSize = contentLength;
        taskInfo.blockSize = contentLength;

        RangeInfo range = new RangeInfo();
        range.taskId = taskIdBase.incrementAndGet();
        range.beginPos = 0L;
        range.endPos = contentLength;
        range.doneSize = 0L;
        taskInfo.range = range;

        return taskInfo;
    }

    /**
     * Any exception from doDownload is passed to handleError, which either retries the download or
     * rethrows the exception to start().
     */
    public final void downloadSafely() throws Exception {
        try {
            doDownload();
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Returns -1 when no size can be learned: on WAP, any reply other than 206; otherwise any
     * reply other than 200, or a 200 without Content-Length. The WAP request asks for bytes 0 to
     * 16384 inclusive, reads the total from Content-Range through TaskUtil, and aborts so the body
     * is not read. Only the WAP path applies the proxy.
     */
    public final long fetchContentLength(String url) throws ClientProtocolException, IOException, InterruptedException {
        this.httpClient = HttpClientFactory.create();
        long contentSize = -1L;
        try {
            boolean useRangeGet = NetworkUtil.isWapNetwork(CalendarApp.appContext);
            if (useRangeGet) {
                HttpGet get = new HttpGet(url);
                get.addHeader("RANGE", "bytes=0-16384");

                TaskUtil.setProxy(this.httpClient);

                // 请求 读取数据
                this.httpResponse = this.httpClient.execute(get);

                // 获取回复状态 是否为206 --支持断点续传
                int status = this.httpResponse.getStatusLine().getStatusCode();
                // 206
                if (206 == status) {
                    contentSize = TaskUtil.getContentRangeLength(this.httpResponse);
                } else {
                    if (DEBUG) {
                        Logger2.warning(logTag, "服务端不支持断线续传：" + status);
                    }
                }
                get.abort();
            } else {
                HttpHead head = new HttpHead(url);
                // 请求 读取数据
                this.httpResponse = this.httpClient.execute(head);

                int status = this.httpResponse.getStatusLine().getStatusCode();
                if (200 == status) {
                    Header feedback = this.httpResponse.getFirstHeader("Content-Length");
                    if (feedback != null) {
                        // Parsed as long, so a malformed Content-Length throws
                        // NumberFormatException to the caller.
                        long size = Long.parseLong(feedback.getValue());
                        contentSize = size;
                    } else {
                        if (DEBUG) {
                            Logger2.warning(logTag, "服务端无法获取到下载");
                        }
                    }
                }
            }
            // 刷新状态数据
            this.stats.setLabel(httpClient.getClientInfo());
            this.stats.setResponse(this.httpResponse);
        } finally {
            // The client is nulled after shutdown, so a later cancelTasks skips it instead of
            // closing it a second time.
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
        }
        return contentSize;
    }

    /**
     * Copies the worker's response, error code, start time, elapsed time and client info, plus the
     * overall speed and this run's byte count, into the downloader's stats. getStats then reflects
     * the last attempt of the single worker.
     */
    public final void syncProgress(SingleTask taskReference) {
        // 同步信息
        this.stats.setResponse(SingleTask.getResponse(taskReference));
        this.stats.setSpeed(this.progress.speed);
        this.stats.setConnectState(SingleTask.getErrorCode(taskReference));
        this.stats.setLastSize(this.progress.windowBytes);
        this.stats.setStartTime(TaskStats.getStartTime(SingleTask.getStats(taskReference)));
        this.stats.setElapsed(TaskStats.getElapsed(SingleTask.getStats(taskReference)));
        this.stats.setLabel(taskReference.getResponseInfo());
    }

    public final void doDownload() throws Exception {
        resetProgress();
        listener.onStart();
        // 得到要写的文件
        File saveCfgFile = new File(this.saveDir, this.fileName + ".md.cfg");
        File saveFile = new File(this.saveDir, this.fileName + ".md");
        if (FileUtil.exists(saveCfgFile)) {
            // 得到指定的配置文件地址，如果不等于空，那么续传
            if (DEBUG) {
                Logger2.debug(logTag, "读取配置");
            }
            this.taskInfo = readTaskInfo(saveCfgFile);
            // A record that cannot be read comes back null. Both files are then deleted, and
            // deletion is retried through absolute paths if the record still exists, so the
            // download restarts from zero.
            if (this.taskInfo == null) {
                saveCfgFile.delete();
                saveFile.delete();
                if (FileUtil.exists(saveCfgFile)) {
                    saveCfgFile.getAbsoluteFile().delete();
                    saveFile.getAbsoluteFile().delete();
                }
            }
        }

        long contentSize = 0;
        // 获取要下载的文件大小
        if (this.taskInfo == null) {
            if (DEBUG) {
                Logger2.debug(logTag, "获取网络大小");
            }
        } else {
            // On resume, the server's size is compared with the recorded total. A size of 0 or
            // less reports -409 once the URLs have been swapped (originalUrl is set); before a
            // swap it goes to tryBackupUrl.
            contentSize = fetchContentLength(this.currentUrl);
            if (contentSize <= 0) {
                if (this.originalUrl != null) {
                    listener.onError(-409, null);
                } else {
                    tryBackupUrl();
                }
                return;
            }

            // A changed size means the partial file no longer matches. For example, a record of
            // 5000 and a server size of 6000 delete both files and call doDownload again, which
            // then takes the fresh path.
            if (contentSize != this.taskInfo.totalSize) {
                this.taskInfo = null;
                if (FileUtil.exists(saveCfgFile)) {
                    saveCfgFile.delete();
                    saveFile.delete();
                    if (FileUtil.exists(saveCfgFile)) {
                        saveCfgFile.getAbsoluteFile().delete();
                        saveFile.getAbsoluteFile().delete();
                    }
                }
                doDownload();
                return;
            }
        }

        if (this.taskInfo == null) {
            // During a pause, a sizing exception ends the run quietly. Otherwise it propagates to
            // downloadSafely and handleError.
            try {
                contentSize = fetchContentLength(this.currentUrl);
            } catch (Exception e) {
                if (!this.paused) {
                    throw e;
                }
                return;
            }

            if (contentSize <= 0) {
                if (this.originalUrl != null) {
                    listener.onError(-409, null);
                } else {
                    tryBackupUrl();
                }
                return;
            }

            if (DEBUG) {
                Logger2.debug(logTag, "初始化配置数据");
            }
            this.taskInfo = createTaskInfo(contentSize);

            // 保持任务配置
            Object checkFileError = FileUtil.checkFileError(saveCfgFile);
            if (FileUtil.canCreateFile(saveCfgFile)) {
                saveTaskInfo(saveCfgFile, this.taskInfo);
            } else if (!FileUtil.exists(saveCfgFile)) {
                // 确认一下是不是空间没有了
                long freeSpace = 0L;
                // Free space comes from external storage when it is mounted, otherwise from the
                // data partition.
                if (DeviceUtils.isExternalStorageMounted()) {
                    freeSpace = StorageInfo.getFreeExternalBytes();
                } else {
                    freeSpace = StorageInfo.getFreeDataBytes();
                }

                String error = null;
                if (checkFileError instanceof Exception) {
                    Exception exception = (Exception) checkFileError;
                    // The message has the form "<exception>_<message>_Space:<free>_Size:<size>",
                    // or "ErrorCode:<code>_Space:<free>_Size:<size>" for an integer result. It is
                    // reported with -411.
                    error = exception.toString() + "_" + exception.getMessage() + "_Space:" + String.valueOf(freeSpace)
                            + "_Size:" + String.valueOf(contentSize);
                } else if (checkFileError instanceof Integer) {
                    Integer errorCode = (Integer) checkFileError;
                    error = "ErrorCode:" + errorCode.toString() + "_Space:" + String.valueOf(freeSpace) + "_Size:"
                            + String.valueOf(contentSize);
                }
                listener.onError(-411, error);
                return;
            } else {
                saveTaskInfo(saveCfgFile, this.taskInfo);
            }
        }

        if (DEBUG) {
            Logger2.debug(logTag, taskInfo.toString());
        }

        // A stop that arrived during sizing ends the run here, before any file is allocated or any
        // thread is started.
        if (this.paused) {
            return;
        }

        long totalDone = this.taskInfo.range.doneSize;
        long totalSize = this.taskInfo.totalSize;
        // The space check and preallocation run only when the partial file is missing, that is, on
        // a fresh start. If reading free space throws, the check is skipped and preallocation
        // still happens.
        if (!FileUtil.exists(saveFile)) {
            boolean error = false;
            long space = 0;
            try {
                space = FileUtil.getFreeBytes(saveFile.getParent());
            } catch (Exception e) {
                error = true;
            }
            if (!error && !TaskUtil.checkDownloadProgress(totalSize, totalDone, space)) {
                long freeSpace = 0L;
                if (DeviceUtils.isExternalStorageMounted()) {
                    freeSpace = StorageInfo.getFreeExternalBytes();
                } else {
                    freeSpace = StorageInfo.getFreeDataBytes();
                }
                // Sent with -14, in the form "Space:<free>_TotalSize:<total>_DoneSize<done>", with
                // no colon after DoneSize as written.
                String error2 = "Space:" + String.valueOf(freeSpace) + "_TotalSize:" + String.valueOf(totalSize)
                        + "_DoneSize" + String.valueOf(totalDone);
                listener.onError(-14, error2);
                return;
            }
            FileUtil.preallocate(saveFile, totalSize);
        }

        // Seeding the tracker with bytes already written makes onProgress totals continue from the
        // resume point. windowBytes restarts at 0, so the speed counts only this run.
        progress.setTotals(totalDone, totalSize);

        LatchListener progressListener = new LatchListener();

        // Adds 40 blocks of 8 KiB each. resetProgress at the top of this method clears the pool's
        // initialized flag, so every doDownload preallocates again.
        blockPool.preallocate(40);

        ArrayList<SingleTask> tasks = new ArrayList();

        RangeInfo range = this.taskInfo.range;
        // A range that is already complete (doneSize ≥ endPos − beginPos) gets no worker.
        // taskCount is then 0 and the latch's await returns at once, but the writer is still
        // started and stopped so the record is saved.
        if (!(range.doneSize >= range.endPos - range.beginPos)) {
            SingleTask task = new SingleTask(range.taskId, this.currentUrl, range.beginPos, range.endPos,
                    range.doneSize, this.blockQueue, this.taskKey, this.blockPool);
            task.setListener(progressListener);
            tasks.add(task);
        } else if (DEBUG) {
            Logger2.debug(logTag, range.toString());
        }

        int taskCount = tasks.size();

        if (DEBUG) {
            Logger2.debug(logTag,
                    MessageFormat.format("共{0}，已完成{1}，合计任务{2}", new Object[]{totalSize, totalDone, taskCount}));
        }

        // The worker's LatchListener counts this latch down when the worker reaches state 2, 3 or
        // 4.
        this.doneLatch = new CountDownLatch(taskCount);
        progressListener.setLatch(this.doneLatch);

        progress.stopSpeed();

        // 创建写线程
        this.writeTask = new WriteTask(saveFile.getAbsolutePath(), this.blockQueue, this.taskInfo, saveCfgFile,
                this.blockPool, tasks);
        this.writeTask.setProgressListener(new ProgressForwarder(this.listener, progress));

        THREAD_FACTORY.newThread(this.writeTask).start();

        Analytics.submitEvent(CalendarApp.appContext, 600000);
        for (SingleTask runnable : tasks) {
            this.threadPool.execute(runnable);
        }
        try {
            Logger2.debug(logTag, "wait..");
            // An interrupt of this wait is ignored, and the flow continues as if the workers had
            // ended.
            doneLatch.await();
            Logger2.debug(logTag, "continu..");
        } catch (InterruptedException e) {
        }

        if (taskCount > 0) {
            SingleTask firstTask = tasks.get(0);
            if (firstTask != null) {
                syncProgress(firstTask);
            }
        }

        // After a pause, the writer is left to the stop request made by cancelTasks, and no
        // completion check runs.
        if (this.paused) {
            return;
        }

        // Second phase: stopWith hands the writer a fresh latch of 1. The writer drains the queued
        // blocks, saves the record and counts down, so range.doneSize is final before it is
        // compared below.
        this.doneLatch = new CountDownLatch(1);
        this.writeTask.stopWith(this.doneLatch);
        try {
            this.doneLatch.await();
        } catch (InterruptedException e) {
        }

        Exception error = null;
        boolean paused = false;
        // A worker in state 3 marks the run as failed. Its exception goes to handleError, which
        // may retry; the exception is null when the worker failed on a status code rather than an
        // exception.
        for (SingleTask runnable : tasks) {
            if (runnable.isStopped()) {
                error = runnable.getError();
                paused = true;
                break;
            }
        }

        if (DEBUG) {
            Logger2.debug(logTag, MessageFormat.format("任务结束，共{0}，已完成{1}", new Object[]{progress.totalBytes, progress.doneBytes}));
        }

        if (this.paused || paused) {
            handleError(error);
            return;
        }

        // The record is deleted before the size check, so after a -19 result the next start begins
        // from scratch. For example, a total of 5000 with doneSize 4096 reports -19.
        saveCfgFile.delete();
        // 判断任务是否完成
        if (totalSize != range.doneSize) {
            if (LogConfig.errorLog) {
                Logger2.warning(
                        logTag,
                        MessageFormat.format("网络读写错误：{0}\n文件大小:{1}\n下载后文件大小：{2}", new Object[]{this.currentUrl, totalSize, range.doneSize}));
            }
            listener.onError(-19, null);
            return;
        }

        if (DEBUG) {
            Logger2.info(logTag, "通知成功");
        }
        // Renaming drops the ".md" suffix, so the finished file appears under fileName.
        saveFile.renameTo(new File(this.saveDir, this.fileName));
        listener.onSuccess();
    }

    /**
     * The running and waiting lists are captured before the pool is cleared. Running SingleTasks
     * are cancelled. The latch is counted down once per waiting task, because those tasks will
     * never run and count down themselves.
     */
    public final boolean cancelTasks() {
        ArrayList<Runnable> running = threadPool.getRunning();
        ArrayList<Runnable> waiting = threadPool.getWaiting();

        threadPool.clear();

        Iterator<Runnable> iterator = running.iterator();
        while (iterator.hasNext()) {
            Runnable task = (Runnable) iterator.next();
            if ((task instanceof SingleTask)) {
                ((SingleTask) task).cancel();
            }
        }

        for (int i = waiting.size(); i > 0; i--) {
            this.doneLatch.countDown();
        }

        if ((this.writeTask != null) && (this.writeTask.isRunning())) {
            this.writeTask.requestStop();
        }

        // Emptying the queue frees a worker blocked in put. Resetting the pool lets the next run
        // preallocate again.
        this.blockQueue.clear();
        this.blockPool.reset();

        if (this.httpClient != null) {
            this.httpClient.getConnectionManager().shutdown();
        }

        return true;
    }

    /**
     * Returns false only when the state is unchanged. start() relies on this to refuse a second
     * run while the state is 1.
     */
    public final boolean setState(int state) {
        if (this.state == state) {
            return false;
        }
        this.state = state;
        return true;
    }

    public final void resetProgress() {
        progress.reset();
        blockQueue.clear();
        blockPool.reset();
    }

    /**
     * Returns null on any failure, such as a missing file, corrupt data or an unexpected class;
     * the failure is only logged. Closing the object stream also closes the underlying file
     * stream, so the file stream is closed directly only when the object stream was never created.
     */
    public static DownloadInfo readTaskInfo(File file) {
        DownloadInfo downloadInfo = null;
        ObjectInputStream oos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            oos = new ObjectInputStream(fis);
            downloadInfo = (DownloadInfo) oos.readObject();
        } catch (Exception e) {
            Logger2.error("Multi", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return downloadInfo;
    }

    /**
     * Overwrites the whole file on every call. Failures are only logged, so callers do not learn
     * that a save failed.
     */
    public static void saveTaskInfo(File file, DownloadInfo taskInfo) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(taskInfo);
        } catch (Exception e) {
            Logger2.error("Multi", e);
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call raises the counter. With no backup, the first two calls retry the same URL and the
     * third reports -409. With a backup, calls 1 and 2 retry the current URL, and from call 3 the
     * URLs are swapped before retrying.
     */
    public final void tryBackupUrl() throws Exception {
        this.backupSwitchCount += 1;
        if (TextUtils.isEmpty(this.backupUrl)) {
            DebugLogger.info("NewIPDownload", "无备份地址");
            if (this.backupSwitchCount > 2) {
                listener.onError(-409, null);
                return;
            }
        }
        DebugLogger.debug("NewIPDownload", "使用备份地址开始下载：" + this.backupUrl);
        if (this.backupSwitchCount > 2) {
            swapUrls();
        }
        doDownload();
    }

    /**
     * With no backup URL, the exception is rethrown at once. -14 and -411 (space and record
     * failures) are always rethrown. -406 and -407 retry, swapping from the third attempt. Any
     * other code retries, swapping from the second attempt, and is rethrown after the third. Once
     * a swap has nulled backupUrl, the next error is rethrown at the top.
     */
    public final void handleError(Exception exception) throws Exception {
        // 出现错误
        if (exception != null) {
            DebugLogger.debug("NewIPDownload", "出现下载异常：" + exception.toString());
        }

        if (TextUtils.isEmpty(this.backupUrl)) {
            DebugLogger.info("NewIPDownload", "无备份地址");
            throw exception;
        }

        this.backupSwitchCount += 1;
        int error = TaskUtil.getErrorCode(exception);
        switch (error) {
            case -14:
            case -411:
                throw exception;
            case -406:
            case -407:
                DebugLogger.debug("NewIPDownload", "使用备份地址开始下载：" + this.backupUrl);
                if (this.backupSwitchCount > 2) {
                    swapUrls();
                }
                doDownload();
                break;
            default:
                if (this.backupSwitchCount > 3) {
                    throw exception;
                }
                if (this.backupSwitchCount >= 2) {
                    swapUrls();
                }
                doDownload();
        }
    }

    /**
     * Setting originalUrl marks that the backup is in use. doDownload then reports -409 instead of
     * calling tryBackupUrl when sizing fails.
     */
    public final void swapUrls() {// 地址切换
        this.originalUrl = this.currentUrl;
        this.currentUrl = this.backupUrl;
        this.backupUrl = null;
    }

    /**
     * The record persisted in ".md.cfg" by Java serialization. Renaming or retyping fields can
     * make existing records unreadable, which readTaskInfo turns into a fresh download.
     */
    public static final class DownloadInfo implements Serializable {
        public long totalSize = 0L;
        public long blockSize = 0L;
        public RangeInfo range = new RangeInfo();

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("MultiTaskInfo").append(" [totalSize=").append(this.totalSize).append(", blockSize=")
                    .append(this.blockSize).append("]\n");
            sb.append("taskInfo:").append(this.range.beginPos).append("_").append(this.range.endPos).append(":")
                    .append(this.range.doneSize).append("\n");
            return sb.toString();
        }
    }

    /**
     * Recycles 8 KiB blocks between the worker and the writer. The writer returns blocks to
     * recycledBlocks. The worker takes blocks from idleBlocks and moves all recycled blocks over
     * when idleBlocks is empty. createdCount starts at 50 and counts blocks made on demand.
     */
    public static final class TaskPool {
        public Queue<DownloadBlock> idleBlocks = null;
        public Queue<DownloadBlock> recycledBlocks = null;
        public int createdCount = 50;
        public boolean initialized = false;

        public TaskPool() {
            this.idleBlocks = new LinkedList();
            this.recycledBlocks = new LinkedList();
        }

        public DownloadBlock acquire() {
            if ((this.idleBlocks.size() == 0) && (this.recycledBlocks.size() != 0)) {
                synchronized (this.recycledBlocks) {
                    this.idleBlocks.addAll(this.recycledBlocks);
                    this.recycledBlocks.clear();
                }
            }

            DownloadBlock block;
            synchronized (this.idleBlocks) {
                block = (DownloadBlock) this.idleBlocks.poll();
            }
            if (block == null) {

                // Once 50 extra blocks exist (the count reaches 100), acquire sleeps 200 ms and
                // tries again until the writer has recycled a block. This caps allocation at the
                // preallocated blocks plus 50.
                if (this.createdCount >= 100) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {

                    }
                    return acquire();
                }

                block = new DownloadBlock();
                this.createdCount += 1;
            }
            return block;
        }

        /**
         * Runs only once until reset() clears initialized. A second call without reset adds
         * nothing.
         */
        public void preallocate(int amount) {
            if (this.initialized) {
                return;
            }
            for (int i = 0; i < amount; i++) {
                DownloadBlock block = new DownloadBlock();
                this.idleBlocks.offer(block);
            }
            this.initialized = true;
        }

        public void recycle(DownloadBlock block) {
            synchronized (this.recycledBlocks) {
                this.recycledBlocks.offer(block);
            }
        }

        /**
         * Also restores createdCount to 50, so the cap of 50 on-demand blocks applies again to the
         * next run.
         */
        public void reset() {
            this.idleBlocks.clear();
            this.recycledBlocks.clear();
            this.initialized = false;
            this.createdCount = 50;
        }
    }

    /**
     * Runs on the writer thread. Each written length is added to the tracker, then the total, done
     * bytes and speed are reported to the listener. It inherits LatchListener's state handling,
     * but no latch is set on it here, so the writer's state changes have no effect on a latch.
     */
    public static final class ProgressForwarder extends LatchListener implements ProgressListener {
        public DownloadListener listener;
        public MultiThreadDownloader.ProgressTracker progress;

        public ProgressForwarder(DownloadListener listener, MultiThreadDownloader.ProgressTracker progress) {
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        public void onProgress(long increment, long blockCount, long fileSize) {
            this.progress.addBytes(increment);
            this.listener.onProgress(this.progress.totalBytes, this.progress.doneBytes, this.progress.speed);
        }
    }

    /**
     * Counts its latch down for states 2, 3 and 4. The starting state 1 is ignored, and so is a
     * change that arrives before a latch is set.
     */
    public static class LatchListener implements MultiThreadDownloader.ProgressListener {
        public CountDownLatch latch;

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onStateChanged(int state) {
            if ((state == 2) || (state == 3) || (state == 4)) {
                if (this.latch != null) {
                    this.latch.countDown();
                }
            }
        }

        @Override
        public void onProgress(long increment, long blockCount, long fileSize) {
        }
    }

    /**
     * Plain holder for request details. markStart and updateElapsed measure the wall-clock
     * milliseconds of one request, and getSnapshot turns the fields into a ResponseInfo through
     * TaskUtil.
     */
    public static final class TaskStats implements StatsProvider {
        public String url;
        public int connectState;
        public String label;
        public HttpResponse response;
        public long startTime;
        public long elapsed;
        public long lastSize;
        public double speed;

        public TaskStats(String url) {
            this.url = url;
        }

        public static long getStartTime(TaskStats stats) {
            return stats.startTime;
        }

        public static long getElapsed(TaskStats stats) {
            return stats.elapsed;
        }

        @Override
        public ResponseInfo getSnapshot() {
            return TaskUtil.createResponseInfo(url, label, connectState, startTime, elapsed, lastSize, speed, response);
        }

        public void markStart() {
            this.startTime = System.currentTimeMillis();
        }

        public void updateElapsed() {
            this.elapsed = (System.currentTimeMillis() - this.startTime);
        }

        public void setConnectState(int connectState) {
            this.connectState = connectState;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setResponse(HttpResponse response) {
            this.response = response;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

        public void setLastSize(long lastSize) {
            this.lastSize = lastSize;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }
    }

    /**
     * cancel() only reports whether the flag is set; it does not cancel anything. StreamReader
     * polls it, and onData checks it, to stop handling data once setCancelled has run.
     */
    public static final class CancelFlag implements StreamReader.CancelCheck {
        public boolean cancelled = false;

        public static boolean isCancelled(CancelFlag flag) {
            return flag.cancelled;
        }

        @Override
        public boolean cancel() {
            return this.cancelled;
        }

        public void setCancelled() {
            this.cancelled = true;
        }
    }

    /**
     * endPos is exclusive, and doneSize counts bytes written from beginPos. The writer advances
     * doneSize, and the record is saved with it.
     */
    public static final class RangeInfo implements Serializable {
        public int taskId;
        public long beginPos;
        public long endPos;
        public long doneSize;

        @Override
        public String toString() {
            return "SingleTaskInfo [taskId=" + this.taskId + ", beginPos=" + this.beginPos + ", endPos=" + this.endPos
                    + ", haveDoneSize=" + this.doneSize + "]";
        }
    }

    /**
     * offset is the absolute file position and length the number of valid bytes in data, which
     * holds at most 8192.
     */
    public static final class DownloadBlock {
        public long offset;
        public long length;
        public int taskId;
        public byte[] data = new byte[8192];
    }

    /**
     * Downloads one range through repeated ranged GETs. The state is 1 while running, 3 on failure
     * and 4 on completion, and each change is passed to the progress listener.
     */
    public static final class SingleTask implements Runnable, StreamReader.DataSink {
        public BlockingQueue<DownloadBlock> blockQueue;
        public final String url;
        public final long beginPos;
        public final long endPos;
        public final long doneSize;
        public final long totalLength;
        public long doneBytes = 0L;
        public int taskId;
        public long startPos;
        public long rangeStart;
        public long rangeEnd;
        public String rangeHeader = "";

        public String logTag;
        public long lastDone;
        public int state = 0;
        public ProgressListener progressListener;
        public Exception error;
        public int errorCode;
        public HttpClientFactory httpClient;
        public TaskStats stats;
        public CancelFlag cancelFlag = new CancelFlag();
        public HttpResponse response = null;
        public TaskPool pool;
        public String responseInfo;

        /**
         * startPos is the resume point: beginPos 0 with doneSize 4096 resumes at 4096. totalLength
         * is endPos − beginPos, the whole range including bytes already done.
         */
        public SingleTask(int taskId, String url, long start, long end, long done, BlockingQueue<DownloadBlock> queue,
                   String tag, TaskPool pool) {
            this.logTag = MessageFormat.format("Single \t{0}", new Object[]{tag});
            this.taskId = taskId;
            this.url = url;
            this.beginPos = start;
            this.endPos = end;
            this.doneSize = done;
            this.totalLength = (this.endPos - this.beginPos);

            this.startPos = (this.beginPos + this.doneSize);
            this.blockQueue = queue;
            this.stats = new TaskStats(url);
            this.pool = pool;
        }

        public static void computeRangeOf(SingleTask task) {
            task.computeRange();
        }

        public static HttpResponse getResponse(SingleTask reference) {
            return reference.response;
        }

        public static int getErrorCode(SingleTask reference) {
            return reference.errorCode;
        }

        public static TaskStats getStats(SingleTask reference) {
            return reference.stats;
        }

        public void setListener(ProgressListener listener) {
            this.progressListener = listener;
        }

        /**
         * States 3 and 4 also log the last requested range when debugging is on.
         */
        public final void setState(int state) {
            this.state = state;
            this.progressListener.onStateChanged(this.state);

            if ((state == 3) || (state == 4)) {
                logRequest();
            }
        }

        /**
         * Each run creates its own client. cancel() and runTask shut it down.
         */
        public final void initClient() {
            this.httpClient = HttpClientFactory.create();
            this.httpClient.getParams();
            TaskUtil.setProxy(this.httpClient);
        }

        /**
         * position is startPos + doneBytes, so blocks follow one another in the file. doneBytes
         * advances before put, which blocks while the queue holds 20 blocks. The listener here is
         * a LatchListener, whose onProgress does nothing; visible progress comes from the writer.
         */
        @Override
        public void onData(byte[] data, int offset, int length) {
            if (this.cancelFlag.cancel()) {
                return;
            }
            long position = this.startPos + this.doneBytes;

            DownloadBlock block = this.pool.acquire();
            block.taskId = this.taskId;
            block.offset = position;
            System.arraycopy(data, 0, block.data, 0, Math.min(data.length, length));
            block.length = length;

            this.doneBytes += length;
            try {
                this.blockQueue.put(block);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.progressListener.onProgress(length, offset, this.totalLength);
        }

        /**
         * diff is the number of bytes left. For rangeStart 4096 and rangeEnd 4999 it is 904 and
         * the result is 1. When rangeStart reaches endPos it is 0, and fetchRange makes no
         * request.
         */
        public final int compareRange() {
            long diff = this.rangeEnd - this.rangeStart + 1L;
            if (diff == 0L) {
                return 0;
            }
            if (diff > 0L) {
                return 1;
            }
            return -1;
        }

        /**
         * The HTTP Range end is inclusive, hence endPos − 1. For example, startPos 4096, doneBytes
         * 0 and endPos 5000 give "bytes=4096-4999".
         */
        public final void computeRange() {
            this.rangeStart = (this.startPos + this.doneBytes);
            this.rangeEnd = (this.endPos - 1L);
            this.rangeHeader = ("bytes=" + String.valueOf(this.rangeStart) + "-" + String.valueOf(this.rangeEnd));
        }

        public final void logRequest() {
            if (!isDebug()) {
                return;
            }
            long dataDone = this.doneSize + this.doneBytes;
            long lefted = this.totalLength - dataDone;
            Logger2.info(logTag, MessageFormat.format("REQUEST RANGE({0}),DONE({1}),LEFT({2})",
                    new Object[]{this.rangeHeader, dataDone, lefted}));
        }

        /**
         * True only when the last request moved doneBytes and bytes still remain. For totalLength
         * 5000, doneSize 0 and doneBytes 5000 it is false. A response that added nothing also
         * gives false, which ends the reconnect loop.
         */
        public final boolean hasProgress() {
            if (this.lastDone == this.doneBytes) {
                return false;
            }
            this.lastDone = this.doneBytes;

            long dataDone = this.doneBytes + this.doneSize;
            if (this.totalLength - dataDone > 0L) {
                return true;
            }
            return false;
        }

        public final boolean isPartialContent(int code) {
            return code == 206;
        }

        public final void readStream(InputStream input) throws IOException {
            new StreamReader().read(input, this, this.cancelFlag);
        }

        /**
         * Sends a GET for the current range and requires 206; any other status sets -409 and state
         * 3. The body is fed through StreamReader into onData. If the stream ends early, is not
         * cancelled and made progress, the range is recomputed and fetchRange calls itself, so
         * each reconnect adds a level of recursion.
         */
        public void fetchRange() throws IOException, InterruptedException {
            int comp = compareRange();
            switch (comp) {
                case -1:
                    this.errorCode = -19;
                    setState(3);
                    break;
                case 0:
                    return;
            }
            HttpGet get = new HttpGet(url);
            get.addHeader("RANGE", rangeHeader);
            if (isDebug()) {
                Logger2.debug(logTag, MessageFormat.format("开始下载：ID({0})", new Object[]{this.taskId}));
            }
            this.stats.markStart();
            try {
                this.response = this.httpClient.execute(get);
            } catch (IOException e) {
                this.stats.updateElapsed();
                // An IOException raised after cancel() shut the client down ends the request
                // quietly. Other IOExceptions propagate to runTask.
                if (this.cancelFlag.cancel()) {
                    return;
                }// 取消下载
                throw e;
            }

            this.stats.updateElapsed();
            if (this.response == null) {
                return;
            }

            // 206
            int status = this.response.getStatusLine().getStatusCode();
            if (!isPartialContent(status)) {
                this.errorCode = -409;
                setState(3);
                return;
            }

            // 执行读取
            if (this.response.getFirstHeader("Content-Range") != null) {
                Logger2.debug(logTag,
                        MessageFormat.format("Content-Range({0})", new Object[]{this.response.getFirstHeader("Content-Range").toString()}));
            } else {
                Logger2.warning(logTag, "没有返回对应的Content-Range");

            }

            HttpEntity entity = this.response.getEntity();
            if (entity != null) {
                // 阻塞
                InputStream input = entity.getContent();
                try {
                    readStream(input);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                    entity.consumeContent();
                }
            }

            // 没有完成，继续下载
            if ((!CancelFlag.isCancelled(cancelFlag)) && (hasProgress())) {
                computeRange();
                fetchRange();
            }
        }

        /**
         * On success, the finally block sets state 4 unless fetchRange already set 3. The client
         * is always shut down. The return in catch still runs the finally block, where error is
         * true, so no state 4 follows a caught exception.
         */
        public void runTask() {
            setState(1);

            boolean error = false;
            try {
                initClient();
                RequestExecutor.execute(new RequestExecutor.Request() {
                    @Override
                    public HttpResponse perform() throws Exception {
                        SingleTask.computeRangeOf(SingleTask.this);
                        SingleTask.this.fetchRange();
                        return null;
                    }
                });
            } catch (Exception e) {
                error = true;
                this.error = e;
                this.errorCode = TaskUtil.getErrorCode(e);
                Logger2.error(logTag, e);
                setState(3);
                return;
            } finally {
                if (!error && this.state != 3) {
                    setState(4);
                }
                if (this.httpClient != null) {
                    this.httpClient.getConnectionManager().shutdown();
                }
            }

        }

        /**
         * Catches Throwable, errors included, and marks the task failed with -22, so the latch is
         * still counted down.
         */
        @Override
        public void run() {
            try {
                runTask();
            } catch (Throwable e) {
                e.printStackTrace();
                this.errorCode = -22;
                setState(3);
            }
        }

        /**
         * Has an effect only while the state is 1. Setting the flag makes onData drop data.
         * Shutting the client down breaks a blocking read, and the IOException that follows is
         * swallowed in fetchRange.
         */
        public void cancel() {
            if (this.state != 1) {
                return;
            }
            this.cancelFlag.setCancelled();
            if (isDebug()) {
                Logger2.debug(logTag, MessageFormat.format("请求任务：ID({0})", new Object[]{this.taskId}));
            }
            if (this.httpClient != null) {
                this.httpClient.getConnectionManager().shutdown();
            }
        }

        public boolean isStopped() {
            return this.state == 3;
        }

        public Exception getError() {
            return this.error;
        }

        /**
         * Returns the client's info while a client exists, otherwise the empty string, and keeps
         * the last value in responseInfo.
         */
        public String getResponseInfo() {
            if (this.httpClient != null) {
                this.responseInfo = this.httpClient.getClientInfo();
            } else {
                this.responseInfo = "";
            }
            return this.responseInfo;
        }
    }

    /**
     * doneBytes includes bytes already written before a resume, while windowBytes counts only this
     * run and feeds the SpeedMeter. reset() leaves totalBytes unchanged; setTotals assigns all
     * fields.
     */
    public static final class ProgressTracker {
        public StreamReader.SpeedMeter speedMeter = new StreamReader.SpeedMeter();
        public long totalBytes;
        public long doneBytes;
        public long windowBytes;
        public double speed;

        public void addBytes(long increment) {
            this.windowBytes += increment;
            this.doneBytes += increment;
            this.speed = this.speedMeter.update(this.windowBytes);
        }

        public void setTotals(long done, long total) {
            this.doneBytes = done;
            this.totalBytes = total;
            this.speed = 0.0D;
            this.windowBytes = 0L;
        }

        public void reset() {
            this.speed = 0.0D;
            this.doneBytes = 0L;
            this.windowBytes = 0L;
        }

        public void stopSpeed() {
            this.speedMeter.stop();
        }
    }

    public interface ProgressListener {
        void onProgress(long increment, long blockCount, long fileSize);

        void onStateChanged(int state);
    }

    /**
     * Inner, non-static class, so it can mark the outer downloader failed, stop it and report to
     * its listener. The state is 1 while writing and 0 afterwards. rangeMap maps each task ID to
     * the RangeInfo whose doneSize it advances.
     */
    public final class WriteTask implements Runnable {
        public Thread thread = null;
        public int state = 0;//是否下载完毕
        public boolean stopRequested = false;//是否要求停止
        public CountDownLatch doneLatch;
        public BlockingQueue<DownloadBlock> blockQueue;
        public SparseArray<RangeInfo> rangeMap = new SparseArray();
        public TaskPool blockPool;
        public String filePath;
        public DownloadInfo taskInfo;
        public File saveFile;
        public MultiThreadDownloader.ProgressListener progressListener;
        public SingleTask singleTask;

        /**
         * The saveFile parameter receives the ".md.cfg" file, so each saveTaskInfo call from the
         * writer rewrites the progress record. The first task is kept so the writer can cancel it
         * when space runs low.
         */
        public WriteTask(String filePath, BlockingQueue<DownloadBlock> queue, DownloadInfo taskInfo, File saveFile, TaskPool pool, ArrayList<SingleTask> runnables) {
            this.filePath = filePath;
            this.blockQueue = queue;
            this.taskInfo = taskInfo;
            this.saveFile = saveFile;
            this.blockPool = pool;
            if ((runnables != null) && (!runnables.isEmpty())) {
                this.singleTask = ((SingleTask) runnables.get(0));
            }

            RangeInfo rangeInfo = taskInfo.range;
            this.rangeMap.append(rangeInfo.taskId, rangeInfo);
        }

        /**
         * Unlike requestStop, this also sets the latch. With a latch set, an IOException is not
         * reported to the listener, and the latch is counted down when the writer exits. The
         * interrupt wakes a writer blocked in take().
         */
        public void stopWith(CountDownLatch latch) {
            this.stopRequested = true;
            this.doneLatch = latch;
            if (thread != null) {
                thread.interrupt();
            }
        }

        public void requestStop() {
            this.stopRequested = true;
            if (thread != null) {
                thread.interrupt();
            }
        }

        public boolean isRunning() {
            return this.state == 1;
        }

        public void setProgressListener(MultiThreadDownloader.ProgressListener listener) {
            this.progressListener = listener;
        }

        public final void setState(int state) {
            this.state = state;
            this.progressListener.onStateChanged(this.state);
        }

        public void runWriter() {
            setState(1);
            try {
                writeBlocks();
            } catch (IOException e) {
                if (MultiThreadDownloader.isDebug()) {
                    Logger2.debug("FileWriteTask", "读线程异常");
                }
                Logger2.error("DownThreadTask", e);
                // With no latch, meaning outside the final flush phase, a write failure marks the
                // downloader failed, stops it and reports the mapped error code.
                if (doneLatch == null) {
                    MultiThreadDownloader.this.state = 3;
                    MultiThreadDownloader.this.stop();
                    MultiThreadDownloader.getListener(MultiThreadDownloader.this).onError(TaskUtil.getErrorCode(e), e.toString());
                }
            } finally {
                // The writer's state returns to 0 before the latch is counted down, so isRunning()
                // is already false when doDownload continues.
                setState(0);
            }
            if (doneLatch != null) {
                doneLatch.countDown();
            }
        }

        @Override
        public void run() {
            if (MultiThreadDownloader.isDebug()) {
                Logger2.info("FileWriteTask", "开启读线程");
            }
            // The thread is recorded so requestStop and stopWith can interrupt it. A stop
            // requested before this line only sets the flag.
            this.thread = Thread.currentThread();
            runWriter();
            if (MultiThreadDownloader.isDebug()) {
                Logger2.info("FileWriteTask", "写线程关闭");
            }
        }

        /***
         * 写数据
         */
        public void writeBlocks() throws IOException {
            RandomAccessFile accessFile = null;
            boolean spaceReported = false;
            try {
                accessFile = new RandomAccessFile(filePath, "rw");

                // skipCheck makes the first written block trigger a free-space check.
                boolean skipCheck = true;
                long lastSaveTime = System.currentTimeMillis();
                long lastCheckTime = System.currentTimeMillis();
                while (true) {
                    DownloadBlock block;
                    // Once a stop is requested, poll replaces take, so the loop writes whatever is
                    // queued, then saves the record and returns. stopRequested is reset on that
                    // exit.
                    if (stopRequested) {
                        // 停止后先写完队列中剩余的数据
                        block = blockQueue.poll();
                        if (block == null) {
                            stopRequested = false;
                            saveTaskInfo(saveFile, taskInfo);
                            return;
                        }
                    } else {
                        try {
                            block = blockQueue.take();
                        } catch (InterruptedException e) {
                            // An interrupt that comes with a stop request switches to the draining
                            // path. A bare interrupt saves the record and returns at once.
                            if (stopRequested) {
                                continue;
                            }
                            saveTaskInfo(saveFile, taskInfo);
                            return;
                        }
                    }

                    // Seeking to the block's absolute offset puts each block in its own place in
                    // the file. For offset 4096 and length 8192, bytes 4096 to 12287 are written
                    // and doneSize grows by 8192.
                    accessFile.seek(block.offset);
                    accessFile.write(block.data, 0, (int) block.length);
                    RangeInfo range = (RangeInfo) rangeMap.get(block.taskId);
                    range.doneSize = (range.doneSize + block.length);

                    if (progressListener != null) {
                        progressListener.onProgress(block.length, 0L, 0L);
                    }
                    // A block is recycled only after write has copied its data, so the worker can
                    // reuse the buffer for the next read.
                    blockPool.recycle(block);

                    // 检测空间是否不足
                    long lastStamp = System.currentTimeMillis() - lastCheckTime;
                    // checkIntervalMs × 30 is 30000 ms at the default of 1000, so after the first
                    // block the space is read at most about every 30 seconds.
                    if ((skipCheck) || (lastStamp > checkIntervalMs * 30)) {
                        lastCheckTime = System.currentTimeMillis();
                        long freeSpace = StorageInfo.getFreeExternalBytes();
                        // At 10240 bytes free or less, the download is marked failed and paused, so
                        // the dropped connection is not reported again and start() adds no pause to
                        // this one error.
                        if (freeSpace <= 10240L) {
                            String error = "Space:" + String.valueOf(freeSpace);
                            if (singleTask != null) {
                                MultiThreadDownloader.this.state = 3;
                                MultiThreadDownloader.setPaused(MultiThreadDownloader.this, true);
                                singleTask.cancel();
                            }
                            MultiThreadDownloader.getListener(MultiThreadDownloader.this).onError(-14, error);
                            spaceReported = true;
                            break;
                        }
                        skipCheck = false;
                    }

                    long now = System.currentTimeMillis();
                    // The record is saved at most about once a second, so on the next resume it
                    // can lag the file by up to a second of writes, and those bytes are fetched
                    // again.
                    if (now - lastSaveTime > 1000L) {
                        saveTaskInfo(saveFile, taskInfo);
                        lastSaveTime = System.currentTimeMillis();
                    }
                }
            } finally {
                // The file is closed on every exit path. Low space found here is reported with -14
                // unless the loop already reported it, which covers exits through an IOException
                // or a stop.
                if (accessFile != null) {
                    accessFile.close();
                }
                long freeSpace = StorageInfo.getFreeExternalBytes();
                if (!spaceReported && freeSpace <= 10240L) {
                    String error = "Space:" + String.valueOf(freeSpace);
                    MultiThreadDownloader.getListener(MultiThreadDownloader.this).onError(-14, error);
                }
            }
        }
    }
}
