/*
 * Converts solar dates to lunar ones through a native library wrapped by CalendarJni, and offers
 * Gregorian helpers in plain Java. These cover next-day stepping with the 1582 jump, leap years,
 * weekday indices from a Zeller-style congruence and a linear day number. getInstance lazily
 * creates a shared instance bound to the "CppCalendar30" library, which convertToLunar uses; the
 * static helpers need no instance. DateInfo months are one-based throughout.
 */
package nordaria.calendar;

import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.jni.CalendarJni;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LunarCalendar {

	public CalendarJni jni = null;

	/**
	 * Non-leap month lengths indexed by month - 1; callers add February's extra day themselves.
	 */
	public static final int[] MONTH_DAYS = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	/**
	 * Index 0 is Sunday, matching both zellerWeekday and Calendar.DAY_OF_WEEK - 1.
	 */
	public static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	public static LunarCalendar instance = null;

	public LunarCalendar(String libName) {

		jni = new CalendarJni(libName);
	}

	public DateInfo convertToLunar(DateInfo solar) {

		DateInfo info = null;

		try {

			// Yields null if the native method cannot be linked.
			info = jni.Lunar(solar);

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}

		return info;
	}

	public static DateInfo nextDay(DateInfo date) {

		// Works on a copy, so the argument is left unchanged.
		DateInfo d = new DateInfo(date);

		// 实现跳过1582年十月
		if (d.year == 1582 && d.month == 10 && d.day == 4) {
			// The day after 1582-10-04 is 1582-10-15, skipping ten days.
			d.day = 15;
			return d;
		}

		int daylen = MONTH_DAYS[d.month - 1];
		// Example: 2024-02-28 goes to 02-29, but 2023-02-28 goes to 03-01; a December 31 rolls
		// into January of the next year.
		if (daylen == 28) {
			if (LunarCalendar.isLeapYear(d.year))
				daylen++;
		}

		if (d.day >= daylen) {
			d.month++;
			d.day = 1;

			if (d.month == 13) {
				d.year++;
				d.month = 1;
			}
		} else {
			d.day++;
		}

		return d;
	}

	public static boolean isLeapYear(int year) {

		// 1900 is not a leap year; 2000 is.
		return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));
	}

	public static int zellerWeekday(DateInfo date) {

		int year = date.year;
		int mon = date.month;
		int day = date.day; // 给出的日期参数

		// （四年一闰，百年不闰，四百年在闰）
		if (mon == 1 || mon == 2) {
			// January and February count as months 13 and 14 of the previous year, so the leap day
			// falls at the end of the counted year.
			mon += 12;
			year--;
		}

		// Example 2024-01-01: 1+1+26+8+2023+505-20+5 = 2549, and 2549 % 7 = 1, which is Monday.
		int idx = day + 1 + mon * 2 + (mon + 1) * 3 / 5 + year + year / 4
				- year / 100 + year / 400;

		return idx % 7;
	}

	public static String weekdayName(DateInfo date) {
		return WEEK_NAMES[zellerWeekday(date)];
	}

	public static String weekdayOf(Date date) {

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7.
		int idx = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (idx < 0) {
			idx = 0;
		}

		return WEEK_NAMES[idx];
	}

	public static long toDayNumber(DateInfo date) {

		int year = date.getYear();
		int mon = date.getMonth();
		int day = date.getDay();

		// 公元365日
		long data = year * 365 + ((year - 1) / 4) - ((year - 1) / 100)
				+ ((year - 1) / 400) - 693960;

		// Counts days for whole years by the Gregorian rule, offset by a fixed constant, then adds
		// the months before mon, the day, and a leap day after February. Consecutive dates differ
		// by exactly 1, so subtracting two results gives their distance in days.
		for (int i = 0; i < mon - 1; i++) {
			// 加0-11月的天数
			data += MONTH_DAYS[i];
		}

		data += day;

		// 除去2月，是否是闰年天数
		if (isLeapYear(year) && mon > 2) {
			data += 1;
		}

		return data;
	}

	public static DateInfo today() {

		return new DateInfo(new Date(System.currentTimeMillis()));
	}

	public static synchronized LunarCalendar getInstance() {

		// synchronized keeps concurrent first calls from creating two instances.
		if (instance == null) {
			instance = new LunarCalendar("CppCalendar30");
		}

		return instance;
	}

	static {
		new SparseArray<String>() {
			{
				put(101, "元旦节");

				put(214, "情人节");
				put(308, "妇女节");
				put(312, "植树节");
				put(315, "消益日");
				put(401, "愚人节");
				put(501, "劳动节");
				put(504, "青年节");
				put(531, "无烟日");
				put(601, "儿童节");
				put(312, "植树节");
				put(701, "中共诞辰");
				put(801, "建军节");
				put(909, "毛逝纪");
				put(910, "教师节");
				put(918, "九一八");
				put(1001, "国庆节");
				put(1002, "国庆节");
				put(1003, "国庆节");
				put(1010, "辛亥纪");
				put(1013, "国际教师节");
				put(1213, "南京纪");
				put(1224, "平安夜");
				put(1225, "圣诞节");

			};
		};

		new HashMap<String, String>() {
			{
				put("立冬", "14");
				put("霜降", "12");
				put("小雪", "15");
				put("大雪", "17");
				put("冬至", "24");
				put("小寒", "25");
				put("大寒", "26");
				put("立春", "27");
				put("雨水", "28");
				put("惊蛰", "29");
				put("春分", "30");
				put("清明", "31");
				put("谷雨", "32");
				put("立夏", "33");
				put("小满", "34");
				put("芒种", "35");
				put("夏至", "36");
				put("小暑", "37");
				put("大暑", "38");
				put("立秋", "39");
				put("处暑", "40");
				put("白露", "41");
				put("秋分", "42");
				put("寒露", "43");
			};
		};
	}

}
