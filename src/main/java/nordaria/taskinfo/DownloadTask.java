/*
 * Holds the state of one file download: its identity (name and version, joined into the key), its
 * save location, sizes, stage, retry count and the HTTP details of the last response. The on-disk
 * file is found lazily. getFile builds a path from the save directory, key and suffix.
 * resolveLocalFile, triggered through isFileReady, probes the supported suffixes, records the one
 * that exists and loads sizes from that file or from a multi-thread config file. equals and
 * hashCode use getKey, so a subclass that overrides the key also changes task identity.
 */
package nordaria.taskinfo;

import android.text.Html;
import android.text.TextUtils;

import nordaria.download3.StoragePaths;
import nordaria.download2.MultiThreadDownloader;
import nordaria.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class DownloadTask implements Serializable {

    /**
     * 任务版本
     **/
    public int version;
    /**
     * 下载后要保存的路径
     **/
    public String savePath;
    /**
     * 文件实际大小
     **/
    public long sizeOnDisk;
    /**
     * 文件下载后应该的总大小
     **/
    public long totalSize;

    public long downloadedSize;
    /**
     * 任务名
     **/
    public String name;
    public long lastModified;

    /**
     * 文件扩展名
     **/
    public String suffix;
    /**
     * 出错时的错误码
     **/
    public int errorCode;
    /**
     * 任务当前的阶段
     **/
    public int stage;
    /**
     * 标记此下载任务的Tag
     **/
    public String tag;
    /**
     * 任务的优先级
     **/
    public int priority;
    public File file;
    public boolean fileReady;
    public ResponseInfo responseInfo;
    public ArrayList<String> supportedSuffixes;

    /**
     * Sentinel defaults: -1 for version, sizeOnDisk, totalSize and lastModified means unknown, and
     * stage starts at 10. A new task fails validate until it gets a version of zero or more.
     */
    public DownloadTask() {
        this.version = -1;
        this.sizeOnDisk = -1;
        this.downloadedSize = 0;
        this.name = "";
        this.suffix = "";
        this.responseInfo = new ResponseInfo();
        this.retryTimes = 3;
        this.errorCode = -100;
        this.stage = 10;

        totalSize = -1;
        lastModified = -1;

        priority = 0;
        fileReady = false;
        supportedSuffixes = new ArrayList<String>();
    }


    public void setFile(File file) {
        this.file = file;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSize(long sizeBytes) {
        this.sizeOnDisk = sizeBytes;
    }

    public void setSuffix(String suffix) {
        // Empty or unchanged suffixes are ignored, so this setter cannot clear a suffix once it is
        // known.
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        if (suffix.equals(this.suffix)) {
            return;
        }
        this.suffix = suffix;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSavePath(String savePath) {
        // Empty paths are ignored, which keeps any earlier save path.
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        this.savePath = savePath;
    }

    public int validate() {
        final int vc = getVersion();
        // Returns -10 for a missing save path or a negative version, otherwise 0.
        if (TextUtils.isEmpty(savePath) || vc < 0) {

            return -10;
        }


        return 0;
    }

    public boolean isSupportedSuffix(String extension) {
        // The extension is lower-cased before lookup, so ".APK" matches ".apk"; a null extension
        // throws NullPointerException.
        return supportedSuffixes.contains(extension.toLowerCase());
    }

    /**
     * 返回文件保存目录，不存在时创建
     *
     * @return 文件保存目录
     */
    public String getSaveDir() {
        File f = new File(StoragePaths.rootDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return StoragePaths.rootDir;
    }

    /**
     * 任务是否处在下载完成阶段
     *
     * @return true: 已完成，false: 未完成
     */
    public boolean isFinalStage() {
        return stage == 15;
    }

    /**
     * 下载方式：1 .tmp，2 .td.cfg，3 多线程 .md/.md.cfg
     */
    public int downType;

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    /**
     * 下载是否完成
     *
     * @return 下载完成与否
     */
    public boolean isFileReady() {
        // resolveLocalFile runs only while fileReady is false, so a file that appears later under
        // a different suffix is not found by this check. Existence is still tested against the
        // resolved path on every call.
        if (!fileReady) {
            resolveLocalFile();
        }
        return FileUtil.exists(getFile());
    }

    /**
     * 获取下载任务标签
     *
     * @return 下载任务标签
     */
    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        final DownloadTask info = (DownloadTask) o;
        return getKey().equals(info.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }


    public ResponseInfo getTaskState() {
        return responseInfo;
    }


    public long getTotalSize() {
        return totalSize;
    }


    public long getDownloadedSize() {
        // Any stored value of zero or more wins, including the default 0; the file length is used
        // only after downloadedSize has been set negative.
        if (downloadedSize >= 0) {
            return downloadedSize;
        }
        // 如果文件已正常下载，则使用实际的文件大小
        if (FileUtil.exists(file)) {
            return file.length();
        }
        return 0;
    }


    public int getStage() {
        return stage;
    }


    public int getPriority() {
        return priority;
    }

    public File getFile() {
        if (file != null) {
            return file;
        }
        // The suffix includes its dot. For example, name "game", version 2 and suffix ".apk" give
        // "game_2.apk" in the save directory, and that path is cached in file. With no suffix and
        // no file, null is returned.
        if (!TextUtils.isEmpty(suffix)) {// include '.'
            this.file = new File(getSaveDir(), getKey() + suffix);
            return file;
        }


        return file;
    }


    public long getLastModified() {
        return lastModified;
    }

    /**
     * 获取下载任务的显示名
     *
     * @return 显示名字
     */
    public String getDisplayName() {
        // Html.fromHtml strips tags and decodes entities, so a name of "a&amp;b" displays as
        // "a&b".
        return Html.fromHtml(name).toString();// remove unsupported characters
    }


    public int getVersion() {
        return version;
    }


    public long getSizeOnDisk() {
        return sizeOnDisk;
    }


    public String getSuffix() {
        return suffix;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public String getSavePath() {
        return savePath;
    }

    public void resolveLocalFile() {
        boolean exists = false;
        File f = null;
        // With no suffix known, probes each supported suffix in list order and adopts the first
        // file that exists, setting both file and suffix.
        if (TextUtils.isEmpty(suffix)) {
            for (String suf : supportedSuffixes) {
                f = new File(getSaveDir(), getKey() + suf);
                if (f.exists()) {
                    exists = true;
                    setFile(f);
                    suffix = suf;
                    break;
                }
            }
        } else {
            f = new File(getSaveDir(), getKey() + suffix);
            if (f.exists()) {
                setFile(f);
                exists = true;
            }
        }
        // Marked as resolved even when nothing was found, so isFileReady won't probe again.
        fileReady = true;
        if (exists) {
            setDownloadedSize(f.length());
            setSize(f.length());
        } else {
            // Only while retryTimes is still at its default of 3 does this read progress from the
            // config file key+suffix+".md.cfg", for example "game_2.apk.md.cfg"; a null read
            // leaves downloadedSize unchanged.
            if (retryTimes == 3) {// 有可能没创建，没缓存
                f = new File(getSaveDir(), getKey() + suffix + ".md.cfg");
                if (f.exists()) {
                    MultiThreadDownloader.DownloadInfo diskInfo = MultiThreadDownloader.readTaskInfo(f);
                    if (diskInfo != null) {
                        setDownloadedSize(diskInfo.range.doneSize);
                    }
                }
            }
        }
    }

    public String getKey() {
        // Example: name "game" with version 3 gives "game_3"; the default version -1 gives
        // "game_-1".
        return name + '_' + version;
    }


    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }


    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * 重试次数
     */
    public int retryTimes;

    /**
     * Returns the same constant 3 that the constructor assigns to retryTimes.
     */
    public int getDefaultRetryTimes() {
        return 3;
    }

    public void setRetryTimes(int r) {
        retryTimes = r;
    }

    public void setPriority(int p) {
        priority = p;
    }

}
