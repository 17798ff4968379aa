/*
 * Static helpers for a calendar app. They cover zone-offset arithmetic from strings such as "8" or
 * "-5", SimpleDateFormat parsing and formatting, and DateInfo arithmetic through
 * java.util.Calendar, with getWeekStart building on LunarCalendar.zellerWeekday and addDays. They
 * also percent-encode non-Latin-1 text, look up packages and intents, convert density units,
 * transform coordinates and produce MD5 hex digests. Most methods catch their own exceptions and
 * return a fallback instead of throwing: null, the default zone's offset, the unchanged input or
 * an empty string.
 */
package nordaria.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ralrazo.CommData.DateInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {

	/**
	 * Raw offset of GMT+8 in milliseconds (28,800,000); shiftToZone treats its input as measured
	 * in that zone.
	 */
	public static final int GMT8_OFFSET;

	static {
		GMT8_OFFSET = TimeZone.getTimeZone("GMT+8").getRawOffset();
	}

	public static boolean isLocalZone(String zoneTime) {
		// Compares raw offsets only, so daylight saving is ignored.
		return TimeZone.getDefault().getRawOffset() == CommonUtils
				.getZoneOffset(zoneTime);
	}

	public static boolean isGmt8Zone(String zoneTime) {

		return CommonUtils.getZoneOffset(zoneTime) == GMT8_OFFSET;
	}

	public static int getZoneOffset(String zoneTime) {
		try {
			if (!TextUtils.isEmpty(zoneTime)) {
				// A string without a sign gets "+" prepended, so "8" becomes "GMT+8" while "-5"
				// stays "GMT-5". An ID that TimeZone cannot parse yields GMT, giving offset 0.
				TimeZone tz = TimeZone
						.getTimeZone("GMT"
								+ ((zoneTime.indexOf('-') == -1 && zoneTime
										.indexOf('+') == -1) ? "+"
										+ zoneTime : zoneTime));

				return tz.getRawOffset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null or empty input, or an exception, falls back to the default zone's raw offset.
		return TimeZone.getDefault().getRawOffset();
	}

	public static Date nowInZone(String zone) {
		Date date = new Date(System.currentTimeMillis());

		TimeZone origin = TimeZone.getDefault();
		int offset = CommonUtils.getZoneOffset(zone);

		if (origin.getRawOffset() != offset) {
			// Moves the instant so that formatting it in the default zone shows the target zone's
			// wall clock; with default GMT+0 and zone "8", 8 hours are added.
			return new Date(date.getTime() - origin.getRawOffset() + offset);
		}

		return date;
	}

	// Shifts a GMT+8 based date to the given zone
	public static Date shiftToZone(Date raw, String zone) {

		int offset = CommonUtils.getZoneOffset(zone);

		if (GMT8_OFFSET == offset) {
			return raw;
		}

		// Example: zone "9" gives 32,400,000 - 28,800,000, so one hour is added.
		return new Date(raw.getTime() - GMT8_OFFSET + offset);
	}

	public static String encodeNonLatin(String sample) {

		StringBuffer sb = new StringBuffer();
		char ch;
		for (int i = 0; i < sample.length(); i++) {
			ch = sample.charAt(i);
			// Latin-1 characters (0 to 255) are copied as they are. Any other character becomes
			// %XX escapes of its UTF-8 bytes, so "中" becomes "%E4%B8%AD".
			if (ch >= 0x00 && ch <= 0xFF)
				sb.append(ch);
			else {
				byte[] b = new byte[0];
				int cp = sample.codePointAt(i);
				// Skips the low surrogate of a supplementary code point so it is not encoded a
				// second time.
				i += Character.charCount(cp) - 1;
				try {
					b = new String(Character.toChars(cp)).getBytes("UTF-8");
				} catch (Exception ex) {

				}

				int j;
				for (j = 0; j < b.length; j++) {
					// Java bytes are signed; adding 256 maps 0x80..0xFF back into 128..255 before
					// toHexString.
					int k = b[j];
					if (k < 0)
						k += 256;
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}

			}
		}
		return sb.toString();
	}

	public static boolean isIntentUnresolvable(Context ctx, Intent intent) {
		try {
			// The result is true when no activity resolves the intent or when the query throws.
			ResolveInfo info = ctx.getPackageManager().resolveActivity(intent,
					0);

			if (info != null) {
				return false;
			}
		} catch (Exception e) {

		}

		return true;
	}

	public static boolean isPackageInstalled(Context context,
			String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int parseIntOr(Object obj, int defVal) {

		try {
			// A null obj throws here and, like a non-integer such as "1.5", leaves defVal to be
			// returned; "12" returns 12.
			String str = obj.toString();
			defVal = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defVal;
	}

	public static DateInfo addDays(int dis, DateInfo d) {

		return addCalendarField(dis, d, Calendar.DATE);
	}

	public static DateInfo addCalendarField(int dis, DateInfo d, int field) {
		try {
			// The deprecated Date constructor takes year - 1900 and a zero-based month, while
			// DateInfo months are one-based; the date is built in the default zone.
			Date date = new Date(d.getYear() - 1900, d.getMonth() - 1,
					d.getDay());

			Calendar c = Calendar.getInstance();
			c.setTime(date);

			// Calendar.add normalizes overflow: one DATE after 2024-02-29 gives 2024-03-01, and
			// one MONTH after 2024-01-31 clamps to 2024-02-29.
			c.add(field, dis);

			Date newDate = c.getTime();

			// 更新当前日期
			d.setYear(newDate.getYear() + 1900);
			d.setMonth(newDate.getMonth() + 1);
			d.setDay(newDate.getDate());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The passed DateInfo is changed in place and returned; on an exception it comes back as
		// it was.
		return d;
	}

	@SuppressWarnings("deprecation")
	public static DateInfo getWeekStart(DateInfo day) {

		DateInfo ws = day;

		int zellerWeek = LunarCalendar.zellerWeekday(day);
		// zellerWeekday counts Sunday as 0; this remaps it to days since Monday, so Sunday becomes
		// 6 and Wednesday 2.
		if (zellerWeek == 0) {
			zellerWeek = 6;
		} else {
			zellerWeek -= 1;
		}

		// A Monday is returned as the same object. Other days are copied before stepping back, so
		// 2024-01-03 (Wednesday) goes back 2 days to 2024-01-01.
		if (zellerWeek != 0) {

			ws = new DateInfo(day);

			addDays(-zellerWeek, ws);
		}

		return ws;
	}

	public static Date parseDate(String dt, String format, boolean isLunar) {

		SimpleDateFormat ft = new SimpleDateFormat(format);
		Date date = null;

		try {
			// Returns null when parsing fails.
			date = ft.parse(dt);

			if (isLunar) {
				date.setYear(date.getYear() + 1900);
				date.setMonth(date.getMonth() + 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return date;
	}

	public static final Date parseDateLoose(String str) {

		Date date = null;
		try {
			// A "Z" becomes "+00:00", so "2024-05-01Z" turns into a 16-character date-plus-zone
			// string.
			str = str.replace("Z", "+00:00");

			int len = str.length();

			SimpleDateFormat formatter = null;

			// Strings longer than 16 characters use an ISO date-time pattern when they contain
			// "T", and "yyyy-MM-dd HH:mm:ss" otherwise. parse stops after the seconds, so trailing
			// zone text is not read and the time is taken in the default zone.
			if (len > 16 && str.contains("T")) {
				formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			} else if (len > 16) {
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else if (len == 16) {

				// At length 16, a sign at index 10 marks a date plus zone such as
				// "2024-05-01+08:00"; otherwise the string is a minute-precision time such as
				// "2024-05-01 10:20".
				if (str.charAt(10) == '+' || str.charAt(10) == '-') {
					formatter = new SimpleDateFormat("yyyy-MM-ddz");
				} else {
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				}
			} else if (len == 14) {
				// Length 14 fits a time plus zone such as "10:20:30+08:00"; any other length is
				// read as a plain date.
				formatter = new SimpleDateFormat("HH:mm:ssz");
			} else {
				formatter = new SimpleDateFormat("yyyy-MM-dd");
			}

			date = formatter.parse(str);
		} catch (Exception ex) {
		}

		// Any failure, including null input, leaves null.
		return date;
	}

	public static final Date parseIsoDateTime(String str) {

		Date date = null;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssX");

			date = formatter.parse(str);
		} catch (Exception ex) {
		}

		return date;
	}

	public static final Date parseShortDate(String str) {

		Date date = null;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			date = formatter.parse(str);
		} catch (Exception ex) {
		}

		return date;
	}

	public static final String formatDateTime(Date date) {

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Formats in the default zone; a null date throws and null is returned.
			return formatter.format(date);
		} catch (Exception ex) {
		}

		return null;
	}

	public static Context getAppContext(Context context) {

		Context appContext = context.getApplicationContext();
		// Falls back to the given context when it has no application context.
		if (appContext == null) {
			appContext = context;
		}

		return appContext;
	}

	public static int spToPx(float value) {
		// Uses the system display metrics rather than a Context's. Adding 0.5 before truncation
		// rounds positive values: 10dp at density 2.75 is 27.5, which gives 28.
		return (int) (toPixels(TypedValue.COMPLEX_UNIT_SP, value) + 0.5f);
	}

	public static int pxToSp(Context context, float px) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Dividing by scaledDensity reverses spToPx, up to rounding.
		return (int) (px / fontScale + 0.5f);
	}

	public static int dpToPx(float value) {
		return (int) (toPixels(TypedValue.COMPLEX_UNIT_DIP, value) + 0.5f);
	}

	public static int dpToPxByDensity(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static float toPixels(int unit, float value) {
		return TypedValue.applyDimension(unit, value, Resources.getSystem()
				.getDisplayMetrics());
	}

	public static String lineSeparator() {
		try {
			return System.getProperty("line.separator");
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			// Returns "\n" when the property call is unavailable.
			return "\n";
		}
	}

	// Returns { lat, lng }
	public static double[] bd09ToGcj02(double lat, double lng) {
		final double X_PI = 52.35987755982988;

		// Removes fixed offsets, converts to polar form with small sine and cosine corrections to
		// radius and angle, then converts back; the sine component is the latitude.
		double bd_x = lng - 0.0065;
		double bd_y = lat - 0.0060;

		double z = Math.sqrt(bd_x * bd_x + bd_y * bd_y)
				- 0.00002 * Math.sin(bd_y * X_PI);

		double theta = Math.atan2(bd_y, bd_x) - 0.000003
				* Math.cos(bd_x * X_PI);

		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	public static String md5Hash(String raw_data) {
		String result = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the hash of non-ASCII input depends
			// on it.
			md5.update(raw_data.getBytes());
			byte[] mdbytes = md5.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				// OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the last two
				// with any leading zero: 0x0A becomes "10a", then "0a". The result is 32 lowercase
				// characters.
				sb.append(Integer.toHexString(mdbytes[i] & 0xFF | 0x100)
						.substring(1, 3));
			}
			result = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Stays empty if MD5 is unavailable.
		return result;
	}

	public static String md5Hex(String raw_data, boolean capitalize) {
		String md5Code = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(raw_data.getBytes());
			byte[] mdbytes = md5.digest();

			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < mdbytes.length; i++) {
				int temp = mdbytes[i];
				if (temp < 0) {
					temp += 256;
				}

				// Pads bytes below 16 with a zero so each byte gives two digits, matching md5Hash;
				// capitalize changes only the letter case.
				if (temp < 16) {
					sb.append("0");
				}

				sb.append(Integer.toHexString(temp));
			}
			md5Code = sb.toString();

			if (capitalize) {
				md5Code = md5Code.toUpperCase();
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5Code;
	}
}
