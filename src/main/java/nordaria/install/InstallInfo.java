/*
 * Records and reads two install facts. The install day is kept as a yyyy-MM-dd string under
 * "install_date" in ConfigHelper. The upgrade time is kept as epoch millis under
 * "installer"/"UPGRADE_TIME" in SettingsPrefs. The record methods write these values, and the get
 * methods read them back with fallbacks.
 */
package nordaria.install;

import android.content.Context;
import android.text.TextUtils;

import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.config2.DeviceUtils;
import nordaria.helper.SettingsPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InstallInfo {
	
	/**
	 * Returns local midnight of the stored day in millis; when nothing is stored or the text does
	 * not parse, it returns the current time instead.
	 */
	public static long getInstallTime(Context context) {
        String date = ConfigHelper.getInstance(context).getStringWithDefault("install_date", "");
        if (TextUtils.isEmpty(date)) {
            return System.currentTimeMillis();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.applyPattern("yyyy-MM-dd");
        try {
            return formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }
	
	/**
	 * 获取更新时间
	 */
	public static long getUpgradeTime(){
		// A result of 0 means recordUpgradeTime has never stored a time.
		return SettingsPrefs.getLong("installer", "UPGRADE_TIME", 0L);
	}
	
	/**
	 * 记录安装日期，没有记录时以今天为安装日期。
	 * @param context
	 */
	public static void recordInstallDate(Context context){
		String installDate=ConfigHelper.getInstance(context).getStringWithDefault("install_date", "");
		if(TextUtils.isEmpty(installDate)){
			// The pending flag is raised only on the first run, when no install date has been
			// stored yet.
			nordaria.analytics.DeviceInfo.setPendingFlag(true);
			Date d=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			installDate=sdf.format(d);
			ConfigHelper.getInstance(context).putString("install_date", installDate);
		}

		// Runs on every call, with either the stored date or the one just written, so DeviceInfo
		// always gets the same day.
		DeviceInfo.setInstallDate(installDate);
	}
	
	/**
	 * 记录更新时间：尚未记录或版本号高于配置中的版本号时，记为当前时间
	 * @param context
	 */
	public static void recordUpgradeTime(Context context){
		long upgradeTime=SettingsPrefs.getLong("installer", "UPGRADE_TIME", 0L);
		if(upgradeTime==0){
			upgradeTime=System.currentTimeMillis();
			SettingsPrefs.putLong("installer", "UPGRADE_TIME", upgradeTime);
		}else{
			
			// Compares the configured "version" (0 when absent) with the app's version code;
			// nothing here writes "version", so while the code stays higher, every call refreshes
			// the time.
			int configVersion=ConfigHelper.getInstance(context).getInt("version", 0);
			int currForcastVersion=DeviceUtils.getVersionCode(context);
			if(currForcastVersion>configVersion){
				upgradeTime=System.currentTimeMillis();
				SettingsPrefs.putLong("installer", "UPGRADE_TIME", upgradeTime);
			}
		}
	}
}
