/*
 * Describes one downloadable application package, adding a URL, channel, version code and retry
 * counters to the generic download task. It recognizes three suffixes when looking for a local
 * file and saves into the apps directory. It keys tasks by name alone, so the equals and hashCode
 * inherited from DownloadTask compare AppTasks by name only. validate adds a URL check to the base
 * rules and fills in a missing name.
 */
package nordaria.taskinfo;

import android.text.TextUtils;

import nordaria.download3.StoragePaths;
import nordaria.util.LogConfig;
import nordaria.util.Logger2;

import java.io.File;
import java.io.Serializable;

public class AppTask extends DownloadTask implements Serializable {

    public int failCount;
    /**
     * Defaults to 4, while DownloadTask.retryTimes defaults to 3; the two counters are separate
     * fields.
     */
    public int retryCount = 4;
    public String channel;
    public String url;
    public String extraInfo;
    public int versionCode = 0;
    public String displayName;


    public boolean cancelled = false;

    public AppTask() {
        super();
        // Order matters: resolveLocalFile tries these suffixes in list order and stops at the
        // first file that exists, so with both key.npk and key.apk on disk, .npk wins.
        supportedSuffixes.add(".npk");
        supportedSuffixes.add(".apk");
        supportedSuffixes.add(".xdt");
        failCount = 0;
    }

    @Override
    public int validate() {
        final String url = getUrl();
        final int vc = getVersion();
        // Returns -10 when the URL or save path is empty or the version is negative. The version
        // checked is the base version field (default -1), not versionCode, so setVersion must be
        // called before validating.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || vc < 0) {
            if (LogConfig.debug) {
                Logger2.log(displayName, "任务信息错误：" + toString());
            }
            return -10;
        }
        // An empty display name is replaced by the URL, and because getKey returns name, this also
        // changes the task's key and file path.
        if (TextUtils.isEmpty(getDisplayName())) {
            setName(getUrl());
        }

        return 0;
    }

    public void cancel() {
        cancelled = true;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }


    public String getChannel() {
        return channel;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getSaveDir() {
        return StoragePaths.appsDir;
    }

    @Override
    public File getFile() {
        // The file set for the download or found by resolveLocalFile, whatever its suffix; else the
        // ".apk" path.
        return file != null ? file : new File(getSaveDir(), getKey() + ".apk");
    }

    @Override
    public String toString() {
        return "AppTaskInfo [name=" + name + "]" + ", vc=" + versionCode + "]";
    }

    public void setPackageKind(PackageKind packageKind) {

    }

    @Override
    public String getKey() {
        // Replaces DownloadTask's name_version key with the name alone, so two versions with the
        // same name share one key and one file path.
        return name;
    }

    public static enum PackageKind {
        APP_NORMAL, APP_INCREASE, APP_NPK
    }

}
