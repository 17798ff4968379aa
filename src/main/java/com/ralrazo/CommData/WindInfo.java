/*
 * Keeps wind forecasts for seven days, one slot per day from yesterday onward, and turns a slot
 * into one display string. setJsonString stores the zone offset and passes the parsed JSON to
 * jsonAnalysis. jsonAnalysis first resets all slots through initDay, then writes each vecwind
 * entry into the slot that matches its day distance from yesterday. getDayWindInfo joins a slot's
 * day and night directions and merges its two power values through getDayWindpwd. The slots are
 * built once and reused, so each parse replaces what the last one wrote.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.JsonUtils;
import nordaria.calendar.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class WindInfo {

	/**
	 * Month and day without leading zeros, so month 5 day 1 gives "5.1"; initDay sets its calendar
	 * to the default zone.
	 */
	public final SimpleDateFormat DATE_FORMAT_MD = new SimpleDateFormat("M.d");

	private String mCityCode = "";

	/**
	 * Index 0 is yesterday, 1 is today and 2 to 6 are the following days; initDay adds the seven
	 * slots only while the list is empty.
	 */
	private List<DayWind> mDays = new ArrayList<DayWind>();

	private int mId;

	private String mGMT = null;

	public class DayWind {
		public String daywindpwd;
		public String daywinddir;// 白天风向
		public String nightwindpwd;
		public String nightwinddir;// 晚上风向
		public String date;
		public String week;
	}

	public WindInfo() {
		initDay();
	}

	/**
	 * Both arguments are changed in place to midnight. Division rounds to the nearest day:
	 * yesterday 00:00 to tomorrow 00:00 gives 172800 / 86400 = 2, and a 47-hour gap also counts as 2.
	 */
	private long dayDiff(Date from, Date to) {
		from.setHours(0);
		from.setMinutes(0);
		from.setSeconds(0);
		to.setHours(0);
		to.setMinutes(0);
		to.setSeconds(0);
		// Seconds are truncated before dividing by 86400.0, and rounding absorbs 23- or 25-hour
		// days: 90000 seconds gives about 1.04, which rounds to 1.
		return Math.round((to.getTime() / 1000 - from.getTime() / 1000) / (3600 * 24.0));
	}


	/**
	 * Merges day and night power into one span. Text from "转" on is cut; an empty or "暂无" side
	 * returns the other side as is; a trailing "级" is removed as the last character. A "小于N" on
	 * either side gives "小于" with the larger bound; otherwise the lowest and highest numbers form
	 * "a-b". So "3-4级" with "5级" gives "3-5", "2级" with "小于3级" gives "小于3", and equal "3级" and
	 * "3级" give "3-3".
	 */
	private String getDayWindpwd(DayWind dayWind){
        String wind = dayWind.daywindpwd;
        String nightWind = dayWind.nightwindpwd;
        if(wind.indexOf("转") != -1){
            wind = wind.split("转")[0];
        }
        if(nightWind.indexOf("转") != -1){
            nightWind = nightWind.split("转")[0];
        }
        if (TextUtils.isEmpty(nightWind) || nightWind.equals("暂无")) {
			return wind;
		}
        if (TextUtils.isEmpty(wind) || wind.equals("暂无")) {
            return nightWind;
        }
        if(wind.indexOf("级") != -1){
            wind = wind.substring(0, wind.length() - 1);
        }
        if(nightWind.indexOf("级") != -1){
            nightWind = nightWind.substring(0, nightWind.length() - 1);
        }
        if(wind.indexOf("小于") != -1){
            // substring(2) skips the two characters of "小于", so "小于3" yields 3.
            int windValue = Integer.parseInt(wind.substring(2));
            int nWindValue = 0;
            if(nightWind.indexOf("小于") != -1){
                nWindValue = Integer.parseInt(nightWind.substring(2));
                if(windValue > nWindValue){
                    nWindValue = windValue;
                }
            }else if(nightWind.indexOf("-") != -1){
                nWindValue = Integer.parseInt(nightWind.split("-")[1]);
                if(windValue > nWindValue){
                    nWindValue = windValue;
                }
            }else{
                nWindValue = Integer.parseInt(nightWind);
                if(windValue > nWindValue){
                    nWindValue = windValue;
                }
            }
            return "小于" + nWindValue;
        }else if(wind.indexOf("-") != -1){
            String[] windValues = wind.split("-");
            int start = Integer.parseInt(windValues[0]);
            int end = Integer.parseInt(windValues[1]);
            if(nightWind.indexOf("小于") != -1){
                int nWindValue = Integer.parseInt(nightWind.substring(2));
                if(end > nWindValue){
                    nWindValue = end;
                }
                return "小于" + nWindValue;
            }
            if(nightWind.indexOf("-") != -1){
                String[] nightWindValues = nightWind.split("-");
                int sta = Integer.parseInt(nightWindValues[0]);
                int fin = Integer.parseInt(nightWindValues[1]);
                if(start > sta){
                    start = sta;
                }
                if(end < fin){
                    end = fin;
                }
                return start + "-" + end;
            }

            int temp = Integer.parseInt(nightWind);
            if(start > temp){
                start = temp;
            }
            if(end < temp){
                end = temp;
            }
            return start + "-" + end;
        }else{
            int start = Integer.parseInt(wind);
            if(nightWind.indexOf("小于") != -1){
                int nWindValue = Integer.parseInt(nightWind.substring(2));
                if(start > nWindValue){
                    nWindValue = start;
                }
                return "小于" + nWindValue;
            }
            if(nightWind.indexOf("-") != -1){
                String[] nightWindValues = nightWind.split("-");
                int sta = Integer.parseInt(nightWindValues[0]);
                int fin = Integer.parseInt(nightWindValues[1]);
                if(start < sta){
                    sta = start;
                }
                if(start > fin){
                    fin = start;
                }
                return sta + "-" + fin;
            }

            int temp = Integer.parseInt(nightWind);
            int sta = temp;
            int fin = temp;
            if(start < temp){
                sta = start;
            }
            if(start > temp){
                fin = start;
            }
            return sta + "-" + fin;
        }

	}
	
	
	
	/**
	 * Labels each slot and clears its four wind fields to null, starting one day before the time
	 * CommonUtils.nowInZone gives for mGMT; slot 0 is marked yesterday, slot 1 today, and the rest
	 * get the weekday of their date.
	 */
	private void initDay() {
		DATE_FORMAT_MD.getCalendar().setTimeZone(TimeZone.getDefault());
		// 初始化数据
		if (mDays.size() <= 0) {
			for (int i = 0; i < 7; i++) {
				DayWind item = new DayWind();
				mDays.add(item);
			}
		}
		Date when = CommonUtils.nowInZone(mGMT);
		Calendar cal = Calendar.getInstance();
		cal.setTime(when);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date date = cal.getTime();
		int count = mDays.size();
		for (int i = 0; i < count; i++) {
			DayWind item;
			item = mDays.get(i);
			if (i == 0) {
				item.week = "昨天";
			} else if (i == 1) {
				item.week = "今天";
			} else {
				item.week = LunarCalendar.weekdayOf(date);
			}
			item.date = DATE_FORMAT_MD.format(date);
			item.daywindpwd = null;
			item.daywinddir = null;
			item.nightwindpwd = null;
			item.nightwinddir = null;
			cal.setTime(date);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			date = cal.getTime();
		}
	}

	private boolean jsonAnalysis(JSONObject jObj) {
		try {
			initDay();
			if (jObj != null) {
				if (jObj.isNull("sysdate") || jObj.isNull("vecwind")) {
					return false;
				}
				String sysdate = jObj.getString("sysdate");
				if (TextUtils.isEmpty(sysdate)) {
					return false;
				}
				// Cutting ten characters drops a leading "yyyy-MM-dd", leaving for example "
				// HH:mm:ss" with its space, which is appended to each ddate to rebuild a full
				// stamp; a shorter sysdate throws and the method returns false.
				sysdate = sysdate.substring(10);// 取出日期后的时间部分
				Date when = CommonUtils.nowInZone(mGMT);
				Calendar cal = Calendar.getInstance();
				cal.setTime(when);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				Date startDate = cal.getTime();
				JSONArray msg = jObj.getJSONArray("vecwind");
				int count = msg.length();
				int ds = mDays.size();
				StringBuilder date = new StringBuilder();
				for (int i = 0; i < count; i++) {
					JSONObject item = msg.getJSONObject(i);
					date.delete(0, date.length());
					date.append(item.getString("ddate")).append(sysdate);
					Date d = CommonUtils.shiftToZone(
							CommonUtils.parseDate(date.toString(),
									"yyyy-MM-dd HH:mm:ss", false), mGMT);
					// dayDiff moves startDate to midnight on its first call, so entries are
					// counted from the start of yesterday: an entry dated today gives 1, and
					// entries outside 0 to 6 are skipped.
					int n = (int) dayDiff(startDate, d);
					if (n < ds && n >= 0) {
						DayWind day = mDays.get(n);
						String daywinddir;
						String daywindpwd;
						String nightwinddir;
						String nightwindpwd;

						// If any of the four split keys is missing, getString throws and the
						// combined winddir and windpwd are used for the day, with no night values;
						// if those are missing too, the outer catch returns false.
						try {
							daywinddir = item.getString("daywinddir");
							daywindpwd = item.getString("daywindpwd");
							nightwinddir = item.getString("nightwinddir");
							nightwindpwd = item.getString("nightwindpwd");
						} catch (Exception e) {
							e.printStackTrace();
							daywinddir = item.getString("winddir");
							daywindpwd = item.getString("windpwd");
							nightwinddir = "";
							nightwindpwd = "";
						}
						// A JSON null read with getString comes back as the text "null", so it is
						// treated like an empty value and becomes "暂无" (not available).
						if(TextUtils.isEmpty(daywinddir) || daywinddir.equals("null")){
							daywinddir = "暂无";
						}
						if(TextUtils.isEmpty(daywindpwd) || daywindpwd.equals("null")){
							daywindpwd = "暂无";
						}
						if(TextUtils.isEmpty(nightwinddir) || nightwinddir.equals("null")){
							nightwinddir = "暂无";
						}
						if(TextUtils.isEmpty(nightwindpwd) || nightwindpwd.equals("null")){
							nightwindpwd = "暂无";
						}
						
						// With no power, the direction stays null from initDay, so getDayWindInfo
						// shows no direction for that half; with a power but no direction, "微风"
						// (light breeze) is filled in.
						if(daywindpwd.equals("暂无")){
							day.daywindpwd = daywindpwd;
						}else{
							day.daywindpwd = daywindpwd;
							if(daywinddir.equals("暂无")){
								day.daywinddir = "微风";
							}else{
								day.daywinddir = daywinddir;
							}
						}
						
						if(nightwindpwd.equals("暂无")){
							day.nightwindpwd = nightwindpwd;
						}else{
							day.nightwindpwd = nightwindpwd;
							if(nightwinddir.equals("暂无")){
								day.nightwinddir = "微风";
							}else{
								day.nightwinddir = nightwinddir;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getCityCode() {
		return mCityCode;
	}

	/**
	 * Builds direction, then power: the day direction, plus "转" and the night direction when it
	 * differs, then the merged power with "级" added if missing. For example, day 北风, night 南风 and
	 * powers "3-4级" and "5级" give "北风转南风3-5级".
	 */
	public String getDayWindInfo(int day) {
		String wind = "" ;
		try{
    		DayWind dayWind = mDays.get(day);
            if(!TextUtils.isEmpty(dayWind.daywinddir) && !dayWind.daywinddir.equals("暂无")){
            	wind = dayWind.daywinddir;
              	if(!TextUtils.isEmpty(dayWind.nightwinddir) && !dayWind.nightwinddir.equals(dayWind.daywinddir) 
                		&& !dayWind.nightwinddir.equals("暂无")){
                    wind += "转" + dayWind.nightwinddir;
                }           	
            }else if(!TextUtils.isEmpty(dayWind.nightwinddir) && !dayWind.nightwinddir.equals("暂无")){
            	wind = dayWind.nightwinddir;
            }
            // daywindpwd is non-empty only in slots that jsonAnalysis filled, and it sets
            // nightwindpwd in the same pass, so getDayWindpwd gets no null here.
            if(!TextUtils.isEmpty(dayWind.daywindpwd)){
                String pwd = getDayWindpwd(dayWind);
                if(!pwd.equals("暂无")){
                    wind += pwd;
                    if(!wind.endsWith("级") && !TextUtils.isEmpty(wind)) {
                        wind += "级";
                    }
                }
            }
    	}catch(Exception e){
    		// An index outside 0 to 6 or an unparsable power ends here, and the text built so far
    		// is returned, possibly just the direction.
    		e.printStackTrace();
    	}
		return wind;
	}

	/**
	 * Returns the stored list itself, so changes made by callers alter these slots.
	 */
	public List<DayWind> getDays() {
		return mDays;
	}

	public int getId() {
		return mId;
	}

	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	/**
	 * mGMT is set before parsing so that the reset and the day matching use this zone; a JSON text
	 * that yields null or fails to parse gives false.
	 */
	public boolean setJsonString(String json, String gmt) {
		mGMT = gmt;
		try {
			JSONObject jObj = JsonUtils.toJsonObject(json);
			if(jObj != null){
				return jsonAnalysis(jObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
