/*
 * Holds the analytics reporting settings as static fields backed by the "91Analytics_Config"
 * preferences, plus one saved session span in the "91Analytics_Relay_Session" preferences.
 * AnalyticsConfig.context must be set before any call, and loadConfig fills the fields: it
 * restores them from preferences, or resets them to defaults when the stored config_ver does not
 * match the current app version. The setters, except setLastStatus, update the field and commit it
 * at once, returning the commit result. setRevision also stamps config_ver, and only that stamp
 * lets a later loadConfig accept the stored values. The send-timing checks read the fields only
 * and never touch storage.
 */
package nordaria.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import nordaria.model2.FileEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AnalyticsConfig2 {

	/**
	 * Bit mask read by the three switch checks: 0x1 events, 0x2 sessions, 0x4 exceptions. 0xffff
	 * turns every switch on until loadConfig runs, and the version-mismatch path sets it to 0,
	 * which turns them all off.
	 */
	public static int switchFlags = 0xffff;
	
	public static int revision = 0;

	public static int sendPolicy = 0;
	
	// ms
	public static long interval = 0;
	
	/**
	 * Wall-clock millis of the last touchLastTick; isIntervalElapsed measures from it.
	 */
	public static long lastTick = 0;
	
	// ms
	public static long sendDelay = 0;

	/**
	 * -1 means no startup time is recorded; isStartupTracked treats it as absent.
	 */
	public static long startupMillis = -1;
			
	/**
	 * Tri-state cache filled lazily by isRooted: -1 unknown, 0 not rooted, 1 rooted.
	 */
	public static int rootState = -1;
	
	/**
	 * Kept in memory only; loadConfig resets it to -1 on both paths.
	 */
	public static int lastStatus = -1;
	
	public static boolean wifiOnly = false;

	public static boolean isEventSwitchOn(){
		return (switchFlags & 0x1) != 0;
	}
	
	public static boolean isSessionSwitchOn(){
		return (switchFlags & 0x2) != 0;
	}
	
	public static boolean isExceptionSwitchOn(){
		return (switchFlags & 0x4) != 0;
	}
	
	/**
	 * True only when markInstallDayUploaded ran on the same local calendar day, because both sides
	 * go through startOfDay. A missing key reads as 0.
	 */
	public static boolean isInstallDayUploaded(){
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		return sp.getLong("upload_installation_day", 0) == startOfDay(System.currentTimeMillis());
	}
	
	public static boolean  markInstallDayUploaded(){
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("upload_installation_day", startOfDay(System.currentTimeMillis()));
		return edit.commit();
	}
	
	/**
	 * config_ver is written only by setRevision, so the defaults stay in force until a revision
	 * has been stored for this app version.
	 */
	public static void loadConfig(){
		Context ctx = AnalyticsConfig.context;
		SharedPreferences sp = ctx.getSharedPreferences("91Analytics_Config", 0);
		String ver = sp.getString("config_ver", null);
		if(!DeviceInfo.getAppVersion().equals(ver)){
			revision = 0;
			sendPolicy = 0;
			// 86400000 ms is 24 hours.
			interval = 86400000L;
			lastTick = 0;
			switchFlags = 0;
			wifiOnly = false;
			lastStatus = -1;
			
			// These two calls also write to preferences, so a stale stored delay and startup time
			// are wiped. The other defaults live only in memory until their setters run.
			setSendDelay(0);
			clearStartupMillis();
			return;
		}
		
		revision = sp.getInt("Revision", revision);
		sendPolicy = sp.getInt("SendPolicy", sendPolicy);
		interval = sp.getLong("Interval", 86400000L);
		// With no saved tick, the load time counts as the last tick, so the first
		// isIntervalElapsed waits a full interval.
		lastTick = sp.getLong("LastTick", System.currentTimeMillis());
		switchFlags = sp.getInt("Switch", switchFlags);
		wifiOnly = sp.getBoolean("Wifi", wifiOnly);
		lastStatus = -1;
		
		startupMillis = sp.getLong("StartupMillis", -1);
		sendDelay = sp.getLong("SendDelay", 0);
	}
	
	public static boolean setStartupNow() {
		return setStartupMillis(System.currentTimeMillis());
	}
	
	public static boolean clearStartupMillis() {
		return setStartupMillis(-1);
	}

	/**
	 * Formatting to "yyyy-MM-dd" and parsing back drops the time of day, giving local midnight in
	 * millis: a time of 15:30 local becomes 00:00 of the same local day. If parsing fails, the
	 * input is returned unchanged.
	 */
	public static long startOfDay(long now){
		try{
			Date today = new Date(now);
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			formater.setTimeZone(TimeZone.getDefault());
			String formated = formater.format(today);
			return formater.parse(formated).getTime();	
		}catch (Exception e){
			e.printStackTrace();
		}
		return now;
	}
	
	/**
	 * Removes all three keys, after which loadRelaySession returns null.
	 */
	public static boolean clearRelaySession(long start, long end){
		Context ctx = AnalyticsConfig.context;
		SharedPreferences sp = ctx.getSharedPreferences("91Analytics_Relay_Session", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("begin");
		edit.remove("end");
		edit.remove("uid");
		return edit.commit();
	}

	public static boolean hasSendDelay(){
		return sendDelay > 0;
	}
	
	public static int getRevision() {
		return revision;
	}

	/**
	 * Returns null when begin or end is missing or 0. The uid may be null.
	 */
	public static FileEntry loadRelaySession(){
		Context ctx = AnalyticsConfig.context;
		SharedPreferences sp = ctx.getSharedPreferences("91Analytics_Relay_Session", 0);

		long start = sp.getLong("begin", 0);
		if(start == 0)
			return null;
		
		long end = sp.getLong("end", 0);
		if(end == 0)
			return null;
		FileEntry ret = new FileEntry();
		ret.beginTime = start;
		ret.endTime = end;
		ret.uid = sp.getString("uid", null);
		return ret;
	}

	/**
	 * Only the first call per install data returns true, because it stores 0 under "new_app";
	 * every later call returns false. hasInstallRecord consumes this answer.
	 */
	public static boolean isNewApp(){
		Context ctx = AnalyticsConfig.context;
		SharedPreferences sp = ctx.getSharedPreferences("91Analytics_Config", 0);
		int value = sp.getInt("new_app", -1);
		if(value == -1){
			sp.edit().putInt("new_app", 0).commit();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Checks memory first, then the stored "Root" value, and only then the filesystem. The result
	 * is persisted, so DeviceInfo.isRooted runs at most once while the preferences survive.
	 */
	public static boolean isRooted(){
		if(rootState != -1)
			return rootState != 0;
		
		Context ctx = AnalyticsConfig.context;
		SharedPreferences sp = ctx.getSharedPreferences("91Analytics_Config", 0);
		rootState = sp.getInt("Root", -1);
		if(rootState != -1)
			return rootState != 0;

		rootState = DeviceInfo.isRooted() ? 1 : 0;
		sp.edit().putInt("Root", rootState).commit();
		return rootState != 0;
	}
	
	/**
	 * Only the value 1 counts as on; setSendPolicy stores any other input as 0.
	 */
	public static boolean isSendPolicyOn(){
		return sendPolicy == 1;
	}
	
	public static boolean isSendPolicyOff(){
		return sendPolicy != 1;
	}

	/**
	 * The comparison is strict. After the reset path sets lastTick to 0, now - 0 exceeds the
	 * 24-hour default, so this is true immediately.
	 */
	public static boolean isIntervalElapsed(){
		return (System.currentTimeMillis() - lastTick) > interval;
	}
	
	public static int getLastStatus() {
		return lastStatus;
	}

	public static boolean saveRelaySession(long start, long end, String uid){
		Context ctx = AnalyticsConfig.context;
		SharedPreferences sp = ctx.getSharedPreferences("91Analytics_Relay_Session", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("begin", start);
		edit.putLong("end", end);
		// An empty or null uid leaves any uid from an earlier save in place, so loadRelaySession
		// can return that older uid.
		if(!TextUtils.isEmpty(uid))
			edit.putString("uid", uid);
		
		return edit.commit();
	}
	
	public static boolean isWifiOnly(){
		return wifiOnly;
	}

	public static boolean touchLastTick(){
		lastTick = System.currentTimeMillis();
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("LastTick", lastTick);
		return edit.commit();
	}

	/**
	 * Memory only: not written to preferences, and returns true unconditionally.
	 */
	public static boolean setLastStatus(int s){
		lastStatus = s;
		return true;
	}
	
	public static boolean setWifiOnly(boolean b){
		wifiOnly = b;
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("Wifi", wifiOnly);
		return edit.commit();
	}
	
	public static boolean setSwitchFlags(int flags){
		switchFlags = flags;
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("Switch", switchFlags);
		return edit.commit();
	}
	
	public static boolean setRevision(int r) {
		revision = r;
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		// Stamping the current app version is what makes loadConfig trust the stored fields on the
		// next start.
		edit.putString("config_ver", DeviceInfo.getAppVersion());
		edit.putInt("Revision", revision);
		return edit.commit();
	}
	
	/**
	 * The argument is seconds and the field is millis: 30 becomes 30000. Negative input is clamped
	 * to 0, which makes hasSendDelay and isStartupTracked false.
	 */
	public static boolean setSendDelay(long delay){
		sendDelay = (long)(delay) * 1000L;
		if(sendDelay < 0)
			sendDelay = 0;

		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("SendDelay", sendDelay);
		return edit.commit();
	}
	
	public static boolean setStartupMillis(long v){
		startupMillis = v;
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("StartupMillis", startupMillis);
		return edit.commit();
	}
	
	/**
	 * The cast to long comes before the multiply so large minute counts do not overflow int: 5
	 * becomes 300000.
	 */
	public static boolean setIntervalMinutes(int min) {
		interval = (long)(min) * 60000L;
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("Interval", interval);
		return edit.commit();
	}

	public static boolean setSendPolicy(int policy){
		// Any policy other than 0 or 1 also clears the send delay and startup time, then is stored
		// as 0.
		if(policy != 0 && policy != 1){
			setSendDelay(0);
			clearStartupMillis();
			policy = 0;
		}
		
		sendPolicy = policy;
		SharedPreferences sp = AnalyticsConfig.context.getSharedPreferences("91Analytics_Config", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("SendPolicy", sendPolicy);
		return edit.commit();
	}

	/**
	 * Needs both a delay and a startup time. A startup time in the future counts as open.
	 * Otherwise the window opens once the delay has passed: with startup 1000 and delay 30000, now
	 * 20000 gives 19000 (closed) and now 31000 gives 30000 (open).
	 */
	public static boolean isSendWindowOpen() {
		if(!isStartupTracked())
			return false;
		
		long now = System.currentTimeMillis();
		if(now <= startupMillis)
			return true;
		
		return (now - startupMillis) >= sendDelay;
	}
	
	public static boolean isStartupTracked(){
		return sendDelay > 0 && startupMillis != -1;
	}
}
