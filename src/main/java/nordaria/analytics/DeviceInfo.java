/*
 * Collects device, identifier and network facts for analytics, always through the static
 * AnalyticsConfig.context, which must be set first. The telephony identifiers need
 * READ_PHONE_STATE and return an empty string when it is missing or the service or call fails. A
 * non-empty value is cached in a static field and reused. getImei adds a persisted layer on top:
 * the value stored in the 91Analytics_Config preferences wins, then the device id, then
 * customValue. getNetworkType folds connectivity and radio generation into one numeric code.
 * isRooted is the raw check that AnalyticsConfig2 caches, and hasInstallRecord depends on
 * AnalyticsConfig2.isNewApp.
 */
package nordaria.analytics;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("MissingPermission")
public class DeviceInfo {

	/**
	 * One-shot flag: setPendingFlag raises it, and consumePendingFlag reads and lowers it.
	 */
	public static boolean pendingFlag = false;
	/**
	 * Fallback identifier that getImei uses when no device id is available; stays "unknown" until
	 * setCustomValue runs.
	 */
	public static String customValue = "unknown";
	
	/**
	 * Static cache for getDeviceId. getImei declares a local with the same name that shadows it.
	 */
	public static String imei = null;
	public static String simSerial = null;
	public static String androidId = null;
	public static String subscriberId = null;

    public static String getCustomValue() {
        return customValue;
    }

    /**
     * A null or empty result is not treated as cached, so the next call queries Settings again.
     */
    public static String getAndroidId() {
		if(!TextUtils.isEmpty(androidId))
			return androidId;
		
	    androidId = Settings.Secure.getString(AnalyticsConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}

    /**
     * AnalyticsConfig2 stores this as config_ver, so changing versionName resets the analytics
     * config. A failure or null gives "0.0", and anything longer than 50 characters is truncated.
     */
    public static String getAppVersion(){
        Context context = AnalyticsConfig.context;
        String ret = null;
        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            ret = "0.0";
        }
        
        if(ret == null)
            ret = "0.0";
        if(ret.length() > 50)
            ret = ret.substring(0, 50);
        return ret;
    }
	
	/**
	 * Any exception from the CUID lookup yields an empty string.
	 */
	public static String getCuid(){
		Context context = AnalyticsConfig.context;
		try {
			return CommonParam.getCUID(context);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Returns the previous value and clears it, so a true is seen by only one caller.
	 */
	public static boolean consumePendingFlag(){
        boolean flag = pendingFlag;
		setPendingFlag(false);
		return flag;
	}

	/**
	 * Once a non-empty value is stored, it is returned on every later call without querying
	 * telephony again. apply writes asynchronously. If customValue is empty, nothing is stored and
	 * the empty value is returned.
	 */
	public static String getImei() {
        SharedPreferences prefs = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);

        String imei = prefs.getString("imei", null);
        if(!TextUtils.isEmpty(imei)){
        	return imei;
        }
        
        imei = getDeviceId();
        if(TextUtils.isEmpty(imei)){
        	imei = getCustomValue();
        }

		if(!TextUtils.isEmpty(imei)){
			prefs.edit().putString("imei", imei).apply();
		}

		return imei;
	}
	
    public static String getSubscriberId(){
        if(!TextUtils.isEmpty(subscriberId))
            return subscriberId;
        
        TelephonyManager telephonyManager;
        Context context = AnalyticsConfig.context;
        if (!hasPermission("android.permission.READ_PHONE_STATE"))
            return "";
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return "";
        
        try {
        	 subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
        
        return subscriberId;
    }

    public static String getLocale() {
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }
	
	public static String getDeviceModel() {
		String ret = Build.MODEL;
		return ret;
	}

	/**
	 * Codes: 0 for no context, an exception, or a type other than Wi-Fi and mobile; 1 for no
	 * active or no connected network; 10 for Wi-Fi. Mobile maps generations 2 to 5 onto 50, 60, 70
	 * and 80, so LTE gives generation 4 and then 70. An unknown generation gives 50 on a WAP
	 * network and otherwise 30.
	 */
	public static int getNetworkType() {
		try {
			Context context = AnalyticsConfig.context;
			
			if(context == null)
				return 0;
			
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
			if (networkinfo == null) {
				return 1;
			}

			if (!networkinfo.isConnected()) {
				return 1;
			}
			int nType = networkinfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				return 10;
			}

			if (nType == ConnectivityManager.TYPE_MOBILE) {
				int gen = getNetworkGeneration(context);
				if (gen == 2) {
					return 50;
				} else if (gen == 3) {
					return 60;
				} else if (gen == 4) {
					return 70;
				} else if(gen == 5){
					return 80;
				}else {
					if (isWapNetwork(context)) {
						return 50;
					}
				}
				return 30;
			}
		} catch (Exception e) {
		}
		return 0;
	}

    /**
     * Returns "" when no OAID has ever been saved.
     */
    public static String getOaid(){
        return OaidHelper.getCachedOaid(AnalyticsConfig.context);
    }
    
	/**
	 * Same caching and permission pattern as getSubscriberId, but it fills the static imei field.
	 */
	public static String getDeviceId() {
		if(!TextUtils.isEmpty(imei))
			return imei;
		
		TelephonyManager telephonyManager;
		Context context = AnalyticsConfig.context;
		if (!hasPermission("android.permission.READ_PHONE_STATE"))
			return "";
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		
		try {
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		return imei;
	}
	
	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	/**
	 * Truncated to 50 characters, like getAppVersion.
	 */
	public static String getOsVersion(){
		String ret = Build.VERSION.RELEASE;
		if(ret.length() > 50)
			ret = ret.substring(0, 50);
		return ret;
	}
	
	public static String getSimSerial() {
		if(!TextUtils.isEmpty(simSerial))
			return simSerial;

		TelephonyManager telephonyManager;
		Context context = AnalyticsConfig.context;
		if (!hasPermission("android.permission.READ_PHONE_STATE"))
			return "";
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		
		try {
			simSerial = telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		return simSerial;
	}
	
	/**
	 * The raw offset ignores daylight saving time: UTC+8 gives 28800000 / 60000 = 480.
	 */
	public static long getTimeZoneOffsetMinutes(){
		return (long)TimeZone.getDefault().getRawOffset() / 60000L;
	}

	/**
	 * API 23 and later use checkSelfPermission; older releases check against this process's own
	 * pid and uid.
	 */
	public static boolean hasPermission(String permission) {
		Context context = AnalyticsConfig.context;
		boolean gmOk = false;
		if (Build.VERSION.SDK_INT >= 23) {
			gmOk = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} else {
			gmOk = context.checkPermission(permission, android.os.Process.myPid(),
					android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
		}
		return gmOk;
	}

	/**
	 * Only two fixed su paths are checked; an exception such as a denied file access yields false.
	 */
	public static boolean isRooted(){
		try{
			return  (new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists();
		}catch(Exception e){
		}
		return false;
	}
	
	public static boolean isNetworkConnected() {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) AnalyticsConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (localConnectivityManager == null) {
			return false;
		}
		NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
		if (localNetworkInfo != null) {
			return localNetworkInfo.isConnected();
		}
		return false;
	}
	
	/**
	 * True only on a non-Wi-Fi network whose extra info contains lowercase "wap". A null extra
	 * info throws inside the try and yields false.
	 */
	public static boolean isWapNetwork(Context context) {
		if (context == null) {
			return false;
		}
		
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conMan == null) {
				return false;
			}
			NetworkInfo local = conMan.getActiveNetworkInfo();
			if (local != null) {
				String name = local.getTypeName();

				if (!"wifi".equals(name.toLowerCase())) {
					String extra = local.getExtraInfo();

					if (extra.contains("wap")) {
						return true;
					}
				}
			}
		} catch (Exception localException) {
		}
		return false;
	}
	
	public static boolean isWifiConnected(){
		ConnectivityManager localConnectivityManager = (ConnectivityManager) AnalyticsConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(localConnectivityManager == null){
			return false;
		}
		NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
		if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()) && (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI))
			return true;
		return false;
	}
	
	/**
	 * A missing manager or an unlisted type yields 1, which getNetworkType treats as an unknown
	 * generation.
	 */
	public static int getNetworkGeneration(Context context) {
		int netWorkType = -1;
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager == null)
			return 1;
		
		netWorkType = manager.getNetworkType();

		switch (netWorkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
		
			return 2;// "2g";

		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		
			return 3;// "3g";

		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return 4;// "4g";
		case TelephonyManager.NETWORK_TYPE_NR:
			return 5;
		default:
			return 1;

		}
	}
	
	
	/**
	 * Wi-Fi is never counted. Otherwise the result is true when extra info contains "wap", or when
	 * the subtype name contains "cdma" and a system proxy host and port are set.
	 */
	public static boolean isWapOrProxy(Context context){
		if (context == null) {
			return false;
		}
		
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMan == null) {
			return false;
		}
		NetworkInfo local = conMan.getActiveNetworkInfo();
		if (local != null) {
			String name = local.getTypeName();
		
			if ("wifi".equals(name.toLowerCase())) {
				return false;
			}
			String extra = local.getExtraInfo();

			if (extra != null && extra.contains("wap")) {
				return true;
			}
			String sub = local.getSubtypeName();
			return sub.toLowerCase().contains("cdma") && Proxy.getDefaultHost() != null && Proxy.getDefaultPort() != -1;
		}
		return false;
	}

	// only for a first launch: checks whether an install time is recorded in system settings
	public static boolean hasInstallRecord(){
        if (!AnalyticsConfig2.isNewApp())
            return false;

		Context context = AnalyticsConfig.context;
		String key = "bd91.analytics." + context.getPackageName() + ".install_at";
		ContentResolver cr = context.getContentResolver();
		long ts = Settings.System.getLong(cr, key, -1);
		return ts != -1L;
	}

	public static void setCustomValue(String customeValue) {
		DeviceInfo.customValue = customeValue;
	}
	
	public static void setPendingFlag(boolean flag){
		pendingFlag = flag;
	}
}
