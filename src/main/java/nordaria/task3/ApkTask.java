/*
 * Specializes the download task for app packages: once the transfer ends, it checks the file's MD5
 * against the info's tag and, for files named .apk, whether the package manager can parse the
 * archive. It then either marks the task finished (stage 15) or reports an error through onError2.
 * Saving goes through a TaskHandler; when none is assigned, a DefaultHandler backed by the
 * download database is used. run either downloads directly once a URL was requested, or first
 * posts fetchAppInfo through RequestExecutor, which prepares the encoded URL and then downloads.
 * When the info's fail count is exactly 2, a parsed package is re-keyed under its package name in
 * the manager's task map.
 */
package nordaria.task3;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import nordaria.log.LogConfig;
import nordaria.support.DebugLogger;
import nordaria.download2.RequestExecutor;
import nordaria.download3.DownloadDbUtils;
import nordaria.download3.DownloadManager2;
import nordaria.download3.StoragePaths;
import nordaria.download3.TaskUtil;
import nordaria.taskinfo.AppTaskStateCopy;
import nordaria.support.Md5Util;
import nordaria.support.StringUtil;

import java.io.File;

import org.apache.http.HttpResponse;

/**
 * 处理APK的下载
 */
public class ApkTask extends AppTask<nordaria.taskinfo.AppTask, AppTaskStateCopy> {

    /**
     * Cleared at the start of run and checked after it; when set, run logs a cancelled finish and
     * clears it again. It is separate from the inherited cancelFlag.
     */
    public boolean cancelledFlag = false;

    /**
     * Set by fetchAppInfo; once true, run calls runTask directly instead of going through
     * RequestExecutor, unless TaskUtil treats the state's error code as special.
     */
    public boolean urlRequested = false;
    /**
     * Code reported when verification fails; it keeps its last value, so a failed package check
     * reports -201010 unless an earlier MD5 mismatch already set -201001.
     */
    public int errorCode = -201010;
    /**
     * Optional custom handler; when null, getHandler builds a new DefaultHandler on every call.
     */
    public TaskHandler<nordaria.taskinfo.AppTask> handler = null;

    /**
     * 任务链接，空格编码后使用。
     */
    public String encodedUrl;

    public ApkTask(nordaria.taskinfo.AppTask info, AppTaskStateCopy state) {
        super(info, state);

        this.info = info;
        this.state = state;
    }

    /**
     * When true, persist skips the handler and returns -2; start clears it.
     */
    public boolean dirty = false;

    /**
     * 判断文件是否完整，是否为APK
     */
    public boolean verifyPackage(File file) {
        // 不是ＡＰＫ文件，不需要验证
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            // Files with any other extension pass without a package check.
            return true;
        }

        // 如果获取不到，则认为文件损坏
        PackageInfo packageInfo = StoragePaths.appContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);

        // getPackageArchiveInfo returns null when the archive cannot be parsed, which counts as a
        // damaged download.
        if (packageInfo == null) {
            return false;
        }
        // Only when the fail count is exactly 2 is the parsed package used to re-key and move the
        // task through installPackage.
        if (info.getFailCount() == 2) {
            installPackage(packageInfo, file);
        }
        return true;
    }

    @Override
    public nordaria.taskinfo.AppTask getInfo() {
        return info;
    }

    @Override
    public AppTaskStateCopy getState() {
        return state;
    }

    /**
     * Never returns null, so callers can use the result directly.
     */
    public final TaskHandler<nordaria.taskinfo.AppTask> getHandler() {
        return handler != null ? handler : new DefaultHandler();
    }

    @Override
    public int persist() {
        // Returns 0 only when the task is not dirty and the handler's onStart reports success
        // (greater than 0), otherwise -2; with the default handler this updates the finish time
        // rather than saving the whole task.
        if (!dirty && getHandler().onStart(info) > 0) {
            return 0;
        }
        return -2;
    }

    @Override
    public int start() { // 表示准备完毕，应该显示状态
        // Clears dirty, then saves through onFinish (saveTask for the default handler); 0 means
        // success, -2 failure.
        dirty = false;
        TaskHandler<nordaria.taskinfo.AppTask> handler = getHandler();
        boolean result = handler.onFinish(info) > 0;
        return result ? 0 : -2;
    }

    @Override
    public void onComplete() {
        // Unlike the base class, which marks the stage at once, the finished file goes through the
        // MD5 and package checks first.
        File file = info.getFile();
        onFileReady(file);
    }

    /**
     * 首先校验文件的MD5
     *
     * @param file
     */
    public final void onFileReady(File file) {
        // verify file MD5
        String md5 = info.getTag();
        // verifyMd5 passes when the path or the tag is blank, so a task with no expected MD5 goes
        // straight to the package check.
        boolean verified = verifyMd5(file.getAbsolutePath(), md5);
        if (!verified) {
            errorCode = -201001;
        } else {
            verified = verifyPackage(file);
        }

        // 验证安装包
        if (verified) {
            // The record is persisted before listeners receive state 15.
            info.setStage(15);
            info.setLastModified(System.currentTimeMillis());
            persist();
            notifyState(15);
        } else {
            // On failure, the file's actual MD5 is stored in the task state; if hashing throws, it
            // is only printed and the error is still reported.
            try {
                // 记录错误MD5值
                info.getTaskState().md5 = Md5Util.md5OfFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            onError2(errorCode, null);
        }
    }

    @Override
    public void onFailure() {
        // Unlike the base version, this leaves the state's error code untouched while setting
        // state and stage to 10 and refreshing the finish time.
        state.setState(10);
        info.setStage(10);
        cleanup();
    }

    @Override
    public boolean equals(Object o) {
        // Matches only other ApkTask objects with equal info; the inherited hashCode hashes the
        // same info.
        if (o == null) {
            return false;
        }

        if (!(o instanceof ApkTask)) {
            return false;
        }

        ApkTask other = (ApkTask) o;

        return info.equals(other.getInfo());
    }

    @Override
    public int cleanup() {
        // Only refreshes the finish time in the download database; always returns 0.
        DownloadDbUtils.DownloadInfoDao.updateFinishTime(info);
        return 0;
    }

    public void fetchAppInfo() throws Exception {

        // State 103 is reported before any URL work.
        state.onStateChanged(103, this);

        if (LogConfig.DEBUG) {
            DebugLogger.info("AppTask", info.getDisplayName() + ":开始收集下载信息...");
        }

        // Only when no URL is set is the save path used, with spaces encoded, so "a b.apk" becomes
        // "a%20b.apk".
        if (encodedUrl == null || TextUtils.isEmpty(encodedUrl)) {
            encodedUrl = info.getSavePath().replace(" ", "%20");
        }

        urlRequested = true;

        runTask();
    }

    @Override
    public void run() {
        cancelledFlag = false;

        try {
            // 执行任务
            if (urlRequested && !TaskUtil.isSpecialErrorCode(state.getErrorCode())) {
                runTask();
            } else {
                RequestExecutor.execute(new RequestExecutor.Request() {

                    @Override
                    public HttpResponse perform() throws Exception {
                        fetchAppInfo();
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            // An exception becomes an error report with TaskUtil's alternate code and run returns
            // early; the finally block still shuts down any HTTP client that download created.
            if (LogConfig.errorLogEnabled) {
                DebugLogger.error("AppTask", e.toString());
            }

            onError2(TaskUtil.getAltErrorCode(e), e.toString());
            return;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        if (cancelledFlag) {
            if (LogConfig.DEBUG)
                DebugLogger.info("AppTask", "取消任务成功");
            cancelledFlag = false;
            if (LogConfig.DEBUG)
                DebugLogger.info("AppTask", "任务结束");
            return;
        }

        if (LogConfig.DEBUG)
            DebugLogger.info("AppTask", "任务结束");
    }

    @Override
    public void setSuffix(String suffix) {
        // Maps the resolved suffix to a package kind; any other suffix leaves the kind unchanged.
        // download calls this before the transfer starts.
        if (".apk".equals(suffix)) {
            info.setPackageKind(nordaria.taskinfo.AppTask.PackageKind.APP_NORMAL);
        } else if (".npk".equals(suffix)) {
            info.setPackageKind(nordaria.taskinfo.AppTask.PackageKind.APP_NPK);
        } else if (".xdt".equals(suffix)) {
            info.setPackageKind(nordaria.taskinfo.AppTask.PackageKind.APP_INCREASE);
        }
    }

    /**
     * 安装包更新
     *
     * @param appInfo 新的app信息
     * @param file    已下载的文件
     */
    public final void installPackage(PackageInfo appInfo, File file) {
        // The key is read before the URL and version change, so the task-map entry moves from the
        // old key to the key the updated info gives.
        String oldKey = info.getKey();
        // onCheck drops the old record first (deleteTask by default); after the update, onFinish
        // saves the new record and onStart refreshes its finish time.
        getHandler().onCheck(info);

        TaskHandler<nordaria.taskinfo.AppTask> handler = getHandler();
        DownloadManager2.getInstance().getTaskMap().remove(oldKey);

        // The package name replaces the URL, and the archive's version code is stored.
        info.setUrl(appInfo.packageName);
        info.setVersionCode(appInfo.versionCode);

        // 修改为安装包文件
        file.renameTo(info.getFile());

        DownloadManager2.getInstance().getTaskMap().put(info.getKey(), this);

        handler.onFinish(info);
        handler.onStart(info);
    }

    /**
     *
     * 检测下载文件的Md5值是否和应用的Md5值匹配
     *
     * @param path       文件路径
     * @param targetMD5  目标MD5值
     */
    public final boolean verifyMd5(String path, String targetMD5) {
        // A blank path or a blank expected value leaves nothing to compare, so the check passes.
        if (StringUtil.isBlank(path) || StringUtil.isBlank(targetMD5)) {
            return true; // 无需比较
        }

        String md5 = "";

        try {
            // If hashing throws, md5 stays empty and so differs from any non-blank target and
            // fails; a null result passes.
            md5 = Md5Util.md5OfPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a mismatch, the computed value is recorded in the task state before returning false.
        if (md5 != null && !md5.equals(targetMD5)) {
            info.getTaskState().md5 = md5;
            return false;
        }
        return true;
    }

    /**
     * 任务的默认handler
     */
    public class DefaultHandler implements TaskHandler<nordaria.taskinfo.AppTask> {

        /**
         * Default handler backed by the download DAO: onStart updates the finish time, onFinish
         * saves the task, onCheck deletes it, and each returns the DAO's result.
         */
        @Override
        public int onStart(nordaria.taskinfo.AppTask info) {
            return DownloadDbUtils.DownloadInfoDao.updateFinishTime(info);
        }

        @Override
        public int onFinish(nordaria.taskinfo.AppTask info) {
            return DownloadDbUtils.DownloadInfoDao.saveTask(info);
        }

        @Override
        public int onCheck(nordaria.taskinfo.AppTask info) {
            return DownloadDbUtils.DownloadInfoDao.deleteTask(info);
        }
    }

}
