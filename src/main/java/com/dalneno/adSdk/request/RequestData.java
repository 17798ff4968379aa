/*
 * Builds the request body for ad and config calls from a Site, a per-request Device and an Imp.
 * Device data that lasts across requests lives in the static deviceInfo. initDeviceInfo creates it
 * once, and updateDeviceInfo and updateOAID change it later. init builds each request's Device
 * from it, then adds the send time, orientation, install and update times, and the two static
 * marks. Those marks come from initBootAndUpdateMark and start as empty strings, so a request only
 * carries them if that method ran first; setSiteId must likewise come before initAd or initConfig.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import com.dalneno.adSdk.AdManager;
import com.dalneno.adSdk.common.OAIDHelper;

import nordaria.constants2.BooleanConstants;
import nordaria.config2.DeviceUtils;
import nordaria.util2.FileUtil;

import java.io.File;

public class RequestData {

    public Site site;
    public Device device;
    public Imp imp;
    /**
     * Shared by every request; it stays null until initDeviceInfo runs, and updateDeviceInfo and
     * updateOAID do nothing while it is null.
     */
    public static Device deviceInfo;
    public static String SITE_ID = "";
    public static String BOOT_MARK = "";
    public static String UPDATE_MARK = "";

    static {
        // The native library is loaded only below API 27, the branch where initBootAndUpdateMark
        // calls getDataFileAccessTimeString; a load failure is printed and swallowed, so that
        // later native call throws UnsatisfiedLinkError, which the method catches.
        if (BooleanConstants.TRUE_TWO && Build.VERSION.SDK_INT < 27) {
            try {
                System.loadLibrary("nordaria_lib");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void initDeviceInfo(Context context) {
        // Creates and initializes the shared Device only on the first call; later calls keep the
        // existing one, whatever context they pass.
        if (deviceInfo == null) {
            deviceInfo = new Device();
            deviceInfo.init(context);
        }
    }

    public static void setSiteId(String siteId) {
        SITE_ID = siteId;
    }

    public void initAd(Context context, String adPid, int width, int height) {
        init(context);
        // SITE_ID is read at call time, so a setSiteId made afterwards does not change this
        // request.
        site = new Site(SITE_ID);
        imp = new Imp(adPid, width, height);
    }

    public void initConfig(Context context) {
        init(context);
        // updateOaidCert is 1 when OAIDHelper reports the OAID certificate must be requested, else
        // 0; the no-argument Imp keeps its field defaults, with no pid or banner and adCount 1.
        site = new ConfigSite(SITE_ID, OAIDHelper.needRequestOaidCert(context) ? 1 : 0);
        imp = new Imp();
    }

    private void init(Context context) {
        initDeviceInfo(context);
        // Builds a new Device from the shared one, then sets the per-request fields below on that
        // new object.
        device = new Device(deviceInfo);
        device.sendtime = System.currentTimeMillis();
        // Portrait maps to 1; every other orientation, landscape or undefined, maps to 2.
        device.orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        device.appInstallTime = SettingDataSp.getInstance(context).getAppInstallTime();
        device.appUpdateTime = SettingDataSp.getInstance(context).getAppUpdateTime();
        device.bootMark = BOOT_MARK;
        device.updateMark = UPDATE_MARK;
    }

    public static void updateDeviceInfo(Context context, boolean isTrackOn) {
        if (null != deviceInfo) {
            // adt is the inverse of isTrackOn: true gives 0 and reloads imei, imsi, androidId and
            // oaid from the device, false gives 1 and blanks all four; only deviceInfo changes, so
            // requests built afterwards see the new values.
            deviceInfo.adt = !isTrackOn ? 1 : 0;
            if (0 == deviceInfo.adt) {
                deviceInfo.imei = DeviceUtils.getImei(context);
                deviceInfo.loadImsi(context);
                deviceInfo.androidId = DeviceUtils.getAndroidId(context);
                deviceInfo.oaid = OAIDHelper.getOAID(context);
            } else {
                deviceInfo.imei = "";
                deviceInfo.imsi = "";
                deviceInfo.androidId = "";
                deviceInfo.oaid = "";
            }
        }
    }

    public static void updateOAID(String oaid) {
        if (null != deviceInfo) {
            deviceInfo.oaid = oaid;
        }
    }

    public static class Site {
        public Site(String siteId) {
            id = siteId;
        }

        public String id;
    }

    public static class ConfigSite extends Site {
        public int updateOaidCert;
        public ConfigSite(String siteId , int oaidCert) {
            super(siteId);
            updateOaidCert = oaidCert;
        }
    }

    public static class Imp {
        public String adPid;
        public Banner banner;
        public boolean isSupportDeeplink = true;
        public int adCount = 1;
        public String channel;

        public static class Banner {
            public int width;
            public int height;
        }

        /**
         * Used for ad requests: sets the banner size and reads AdManager.CHANNEL at construction
         * time.
         */
        public Imp(String adPid, int width, int height) {
            this.adPid = adPid;
            this.banner = new Banner();
            this.banner.width = width;
            this.banner.height = height;
            this.isSupportDeeplink = true;
            this.channel = AdManager.CHANNEL;
        }

        public Imp() {
        }
    }

    public static String getBootMark() {
        return BOOT_MARK;
    }

    public static String getUpdateMark() {
        return UPDATE_MARK;
    }

    /**
     * Reads the boot id and builds the update mark from the access time of the data folder
     * (seconds and nanoseconds).
     */
    public static void initBootAndUpdateMark() {
        if (!BooleanConstants.TRUE_TWO) {
            return;
        }
        try {
            // BOOT_MARK is the kernel boot id; if the stat calls or the native library then fail,
            // BOOT_MARK keeps the new value and UPDATE_MARK keeps its old one.
            BOOT_MARK = FileUtil.readText("/proc/sys/kernel/random/boot_id");
            if (Build.VERSION.SDK_INT < 27) {
                UPDATE_MARK = RequestData.getDataFileAccessTimeString();
            } else {
                File f = new File("/data/data");
                // lstat gives the whole seconds of the access time and stat the nanoseconds,
                // joined by a dot, so st_atime 1600000000 and tv_nsec 123 give "1600000000.123".
                StructStat structStat = Os.lstat(f.getAbsolutePath());
                long fileAccessTime = structStat.st_atime;
                structStat = Os.stat(f.getAbsolutePath());
                long accessTimeNSec = structStat.st_atim.tv_nsec;
                UPDATE_MARK = fileAccessTime + "." + accessTimeNSec;
            }
        } catch (ErrnoException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static native String getBootId();

    public static native String getDataFileAccessTimeString();

}
