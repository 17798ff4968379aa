package nordaria.crash;

/**
 * One stored crash or reported exception, as UploadCrashInfoService sends it. id is the row id in
 * CrashDatabase (0 until stored).
 */
public class CrashInfo {

    /** An exception that nothing caught: the process was going down. */
    public static final int TYPE_CRASH = 1;
    /** An exception the app caught and reported. */
    public static final int TYPE_EXCEPTION = 2;

    public long id;
    public int crashType;
    public long crashTime;
    public String crashStackMd5;
    public String crashInfo;
    public String appVersion;
    public int androidSdk;
    public String androidRelease;
    public String language;
    public String networkType;

    public int getCrashType() {
        return crashType;
    }

    public long getCrashTime() {
        return crashTime;
    }

    public String getCrashStackMd5() {
        return crashStackMd5;
    }

    public String getCrashInfo() {
        return crashInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAndroidSdk() {
        return androidSdk;
    }

    public String getAndroidRelease() {
        return androidRelease;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetworkType() {
        return networkType;
    }
}
