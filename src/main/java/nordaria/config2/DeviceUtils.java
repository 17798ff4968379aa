package nordaria.config2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import nordaria.analytics.OaidHelper;
import nordaria.permission.PermissionHelper;
import nordaria.util2.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备信息获取帮助类
 */
public class DeviceUtils {

	public static String ipToString(int i) {
		return ((i) & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
				+ ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**是否为华为手机
     */
    public static boolean isHuawei() {
    	return isManufacturer("HuaWei");
    }

    /**根据制造商判断是否为指定的
     */
    public static boolean isManufacturer(@NonNull String manufacturer) {
		// Both sides are lower-cased, so the mixed-case literals in isHuawei, isOppo, isVivo and
		// isXiaomi match any casing of Build.MANUFACTURER; e.g. "Xiaomi" and "XiaoMi" both become
		// "xiaomi".
		return  TextUtils.equals(getManufacturer().toLowerCase(), manufacturer.toLowerCase());
	}

	/**
	 * 网络是否已连接
	 */
	public static synchronized boolean isNetworkConnected(Context context) {
		// Returns false for a null context, a missing ConnectivityManager or no active network;
		// true needs the active network to be both available and connected.
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if(info != null){
				if (info.isAvailable() && info.isConnected()){
					return true;
				}
			}
		}
		return false;
	}

	/**
     * 是否为OPPO手机
     */
    public static boolean isOppo() {
    	return isManufacturer("oPPo");
    }

    public static boolean isExternalStorageMounted() {
        // Only the plain MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 是否为VIVO
     */
    public static boolean isVivo() {
    	return isManufacturer("ViVo");
    }
	public static boolean isConnectedToWifi(Context context) {
		if (context == null)
			return false;
		// True only when the active network is available and has TYPE_WIFI; unlike
		// isNetworkConnected it does not check isConnected, and any exception is printed and gives
		// false.
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connManager == null){
				return false;
			}
			if (connManager != null
					&& (connManager.getActiveNetworkInfo() == null || !connManager
							.getActiveNetworkInfo().isAvailable())) {
				return false;
			}

			NetworkInfo mWifi = connManager.getActiveNetworkInfo();
			if (mWifi != null) {
				return mWifi.getType() == ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return     false;
	}

	/***
     * 是否WIFI可用
     */
    public static boolean isWifiAvailable(Context context) {
        // Matches the network by its type name "wifi", ignoring case, not by type constant; the
        // context must be non-null because getApplicationContext is called on it directly.
        ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                String name = info.getTypeName();
                if (name.toLowerCase().equalsIgnoreCase("wifi")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是小米手机
     */
    public static boolean isXiaomi() {
    	return isManufacturer("XiaoMi");
    }

    /**重置无障碍服务
     */
    public static void resetAccessibilityState(Context context) {
        // Acts only on API level 17 and does nothing on any other level; when accessibility is
        // enabled it calls the hidden setState(int) through reflection with 0, and any failure,
        // including a missing method, is swallowed silently.
        if (Build.VERSION.SDK_INT == 17) {
            try {
                if (context == null) {
                    return;
                }
                AccessibilityManager accessibilityManager = (AccessibilityManager) context
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);

                if(!accessibilityManager.isEnabled()){
                	return;
                }

                Method method = accessibilityManager.getClass()
                        .getDeclaredMethod("setState", int.class);
                method.setAccessible(true);
                method.invoke(accessibilityManager, 0);
            } catch (Exception e) {
            }
        }
    }

    public static String getAndroidId(Context context) {
        // The result may be null; getCachedImei and getUserId treat null and "" alike through
        // TextUtils.isEmpty.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSupportedAbis() {
        try {
            // 32-bit ABIs come first, then 64-bit ones, formatted by Arrays.toString, e.g.
            // "[armeabi-v7a, armeabi, arm64-v8a]"; these Build fields exist only from API 21, and
            // on older levels the error is caught as a Throwable and getCpuAbi gives the older
            // form.
            List<String> abiList = new ArrayList<String>();
            for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
                abiList.add(abi);
            }
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                abiList.add(abi);
            }
            return Arrays.toString(abiList.toArray());
        } catch (Throwable th) {
            th.printStackTrace();
            return getCpuAbi();
        }
    }

    public static String getCpuAbi() {
        String cpuAbi = Build.CPU_ABI;
        // A null or blank CPU_ABI becomes "", so the result is never null.
        if (cpuAbi == null || cpuAbi.trim().length() == 0) {
            cpuAbi = "";
        }

        try {
            // CPU_ABI2 is read by reflection; a non-blank value is appended after a comma, e.g.
            // "armeabi-v7a,armeabi", while a missing field or a null value throws into the empty
            // catch and leaves cpuAbi as it was.
            Field cpuAbi2Field = Build.class.getField("CPU_ABI2");
            String cpuAbi2 = cpuAbi2Field.get(null).toString();
            if (cpuAbi2 == null || cpuAbi2.trim().length() == 0) {
                cpuAbi2 = null;
            }

            if (cpuAbi2 != null) {
                cpuAbi += "," + cpuAbi2;
            }
        } catch (Exception e) {

        }

        return cpuAbi;
    }

    public static float getScreenDensity(Context context) {
        // Reads the density scale factor from the default display of the application context's
        // WindowManager.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        return dm.density;
    }

    public static String getImei(Context context) {
        String imei = "";
		// Without READ_PHONE_STATE it returns "" and never touches TelephonyManager; with it,
		// getDeviceId is returned as is and may be null, while exceptions are printed and leave
		// "".
		boolean state = PermissionHelper.hasPermissions(context,	Manifest.permission.READ_PHONE_STATE);
		if(!state) {
			return imei;
		}
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    public static String getOsVersion() {
        String osVersion = null;
        try {
            String versionName = Build.VERSION.RELEASE;
            // Only a purely numeric dotted RELEASE such as "9" or "8.1.0" is kept; anything else,
            // such as a letter name, gives "api-" plus SDK_INT, e.g. "api-28".
            if (!TextUtils.isEmpty(versionName)
                    && versionName.matches("\\d+(\\.\\d+)*")) {
                osVersion = versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return osVersion == null ? "api-" + getSdkInt() : osVersion;
    }

    public static String getCachedImei(Context context) {
        final String KEY_IMEI = "KEY_IMEI";

        String imei = null;
        ConfigHelper helper = ConfigHelper.getInstance(context);
        // A non-empty cached value wins, so the IMEI and Android ID lookups run only until a value
        // has been saved.
        imei = helper.getStringWithDefault(KEY_IMEI, null);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        // 取手机Imei
        imei = getImei(context);
        boolean save = true;
        // Falls back to the Android ID with an "a-" prefix, so an Android ID "abcd" becomes
        // "a-abcd" and cannot be confused with a real IMEI.
        if (TextUtils.isEmpty(imei)) {
            // 取AndroidId
            imei = getAndroidId(context);
            if (TextUtils.isEmpty(imei)) {
                imei = "unknown";
                // "unknown" is returned but never saved, so a later call tries the lookups again.
                save = false;
            } else {
                imei = "a-" + imei;
            }
        }

        if (save) {
            // The value is lower-cased before saving, so the first call returns exactly what later
            // cached calls return.
            imei = imei.toLowerCase();
            helper.putString(KEY_IMEI, imei);
        }

        return imei;
    }

    public static String getSubscriberId(Context context) {
    	// Same permission gate as getImei; a null subscriber id from TelephonyManager is mapped to
    	// "" on return.
    	boolean state = PermissionHelper.hasPermissions(context,Manifest.permission.READ_PHONE_STATE);
    	if(!state) {
    		return "";
    	}

        String subscriberId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Throwable th) {
            Log.e("xxx", "", th);
        }

        return subscriberId != null ? subscriberId : "";
    }

    public static List<String> getInstalledPackageNames(Context context) {
        // Returns null rather than an empty list for a null context, a null PackageManager, an
        // empty result or an exception; otherwise the names keep the order PackageManager gives,
        // and flag 0 asks for no extra package details.
        if (context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        try {
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos == null || packageInfos.size() == 0) {
                return null;
            }
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < packageInfos.size(); i++) {
                names.add(packageInfos.get(i).packageName);
            }

            return names;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String getLocalIpAddress(Context context) {
        // The context must be non-null and must supply a ConnectivityManager; null is returned
        // when there is no connected active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }

        String ip = null;
        // On mobile data it returns the first non-loopback IPv4 address over all interfaces, which
        // need not belong to the mobile interface; null if none is found or the enumeration fails.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface
                            .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress netAddress = enumIpAddr.nextElement();
                        if (!netAddress.isLoopbackAddress()
                                && netAddress instanceof Inet4Address) {
                            return netAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }

        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = ((WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return ipToString(wifiInfo.getIpAddress());
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return getHostIpAddress();
        }
        // Network types other than mobile, Wi-Fi and Ethernet return null.
        return ip;
    }

    public static String getHostIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress netAddress = enumIpAddr.nextElement();
                    if (!netAddress.isLoopbackAddress()
                            && netAddress instanceof Inet4Address) {
                        return netAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "0.0.0.0";
    }

    public static String getMacAddress(Context context) {
        final String KEY_LOCAL_MAC_ADDRESS = "KEY_LOCAL_MAC_ADDRESS";
        try {
            Context appContext = context.getApplicationContext();
            ConfigHelper helper = ConfigHelper.getInstance(appContext);
            WifiManager wifi = (WifiManager) appContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Each non-empty live MAC overwrites the saved copy, so an empty live read returns the
            // last saved MAC, or "" if none was ever saved; "unknown" comes only from an
            // exception.
            String address = info.getMacAddress();
            if (TextUtils.isEmpty(address)) {
                address = helper.getStringWithDefault(
                        KEY_LOCAL_MAC_ADDRESS, "");
            } else {
                helper.putString(KEY_LOCAL_MAC_ADDRESS, address);
            }

            return address;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "unknown";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**获取厂商信息
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAppIdentifier() {
        // Uses the global context from AppContext, not one passed by the caller.
        return OaidHelper.getCachedOaid(AppContext.getContext());
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            // Reads the package name back from this app's own PackageInfo; GET_INSTRUMENTATION
            // only adds data this method does not read, and a missing package gives "".
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_INSTRUMENTATION);
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    public static String getStoredImei(Context context) {
        // Reads the key getCachedImei writes without starting any lookup; an absent or empty value
        // gives "unknown".
        String imei = ConfigHelper.getInstance(context).getStringWithDefault("KEY_IMEI", null);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return "unknown";
    }

    /**
     * Reads the "KEY_LOCAL_MAC_ADDRESS" entry that getMacAddress writes.
     */
    public static String getStoredMacAddress(Context context) {
        // Returns "" when getMacAddress has never saved a MAC.
        return ConfigHelper.getInstance(context).getStringWithDefault("KEY_LOCAL_MAC_ADDRESS", "");
    }

    public static String getStoredUserId(Context context) {
        // Reads the key getUserId writes; an absent or empty value gives "".
        String userId = ConfigHelper.getInstance(context).getStringWithDefault("KEY_USERID", null);
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        return "";
    }

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        if (size[0] != 0) {
            return size;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Orders the pair so size[0] is the shorter side and size[1] the longer whatever the
        // rotation; e.g. a 1920x1080 landscape screen gives {1080, 1920}.
        size[0] = w < h ? w : h;
        size[1] = w < h ? h : w;
        return size;
    }

    /**
     * Uses the stored id first. Otherwise it takes DeviceInfo.cuid, then getCachedImei, then
     * the Android ID. The first non-empty value is lower-cased and persisted, so the id stays
     * fixed after that.
     */
    public static String getUserId(Context context) {
        final String KEY_USERID = "KEY_USERID";

        String userId = null;
        ConfigHelper helper = ConfigHelper.getInstance(context);
        userId = helper.getStringWithDefault(KEY_USERID, null);
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }

        userId = DeviceInfo.cuid;
        if (TextUtils.isEmpty(userId)) {
            userId = getCachedImei(context);
        }

        if (TextUtils.isEmpty(userId)) {
        	userId = getAndroidId(context);
        }

        // When getCachedImei finds neither an IMEI nor an Android ID it returns the non-empty
        // "unknown", and that value is then lower-cased and stored as the user id.
        if (!TextUtils.isEmpty(userId)) {
            userId = userId.toLowerCase();
            helper.putString(KEY_USERID, userId);
        }

        return userId;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when the package cannot be found.
        int versionCode = 0;
        try {
            PackageInfo localPackageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_INSTRUMENTATION);
            versionCode = localPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays "" when the package cannot be found, though a package without a versionName gives
        // null.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_INSTRUMENTATION);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // From API 17 the static WebSettings call needs only the application context; below
            // that, a WebView is built with the given context just to read its settings.
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(context.getApplicationContext());
            } else {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }

            // The agent is saved in the "DeviceParams" preferences under "web-useragent" with
            // commit, so the write finishes before returning; an exception in either step is
            // printed and whatever was fetched so far is returned, or "" if the fetch failed.
            SharedPreferences pref = context.getSharedPreferences(
                    "DeviceParams",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("web-useragent", userAgent);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }
}
