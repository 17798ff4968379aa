package com.ralrazo.CommData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A calendar date and time of day. month is 1-based (1..12). A DateInfo made with the no-arg
 * constructor holds zeros, so it is never today and its toDate() lies far in the past.
 */
public class DateInfo implements ICommData, Serializable {

	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public DateInfo() {
	}

	public DateInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public DateInfo(DateInfo other) {
		year = other.year;
		month = other.month;
		day = other.day;
		hour = other.hour;
		minute = other.minute;
		second = other.second;
	}

	public DateInfo(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	/**
	 * Parses text with a SimpleDateFormat pattern; text that does not parse leaves the fields zero.
	 */
	public DateInfo(String text, String format) {
		try {
			Date date = new SimpleDateFormat(format).parse(text);
			DateInfo parsed = new DateInfo(date);
			year = parsed.year;
			month = parsed.month;
			day = parsed.day;
			hour = parsed.hour;
			minute = parsed.minute;
			second = parsed.second;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public Date toDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	public boolean equalByDay(DateInfo other) {
		return other != null && year == other.year && month == other.month && day == other.day;
	}

	public boolean isToday() {
		return equalByDay(new DateInfo(new Date()));
	}

	/**
	 * Formats with String.format; the arguments are year, month, day, hour, minute, second.
	 */
	public String getDateTime(String format) {
		return String.format(format, year, month, day, hour, minute, second);
	}

	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public boolean SetJsonString(String strJson) {
		try {
			JSONObject json = new JSONObject(strJson);
			year = json.getInt("iYear");
			month = json.getInt("iMonth");
			day = json.getInt("iDay");
			hour = json.optInt("iHour");
			minute = json.optInt("iMinute");
			second = json.optInt("iSecond");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject json = new JSONObject();
			json.put("iYear", year);
			json.put("iMonth", month);
			json.put("iDay", day);
			json.put("iHour", hour);
			json.put("iMinute", minute);
			json.put("iSecond", second);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
