package nordaria.time;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Day and time-of-day checks in the device's time zone, and the shift between a server time's own
 * zone and the device's zone.
 */
public class TimeUtil {

    private static final Pattern ZONE = Pattern.compile("(Z|[+-]\\d{2}:?\\d{2})$");

    /**
     * Start of today (00:00) in milliseconds.
     */
    public static long getToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same hour and minute of the day, whatever the dates.
     */
    public static boolean isSameTimeOfDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.HOUR_OF_DAY) == cb.get(Calendar.HOUR_OF_DAY)
                && ca.get(Calendar.MINUTE) == cb.get(Calendar.MINUTE);
    }

    /**
     * How far the zone written at the end of a date-time ("…+08:00", "…Z") is ahead of the
     * device's zone now: add it to the device time to get the time there. 0 when the text names no
     * zone.
     */
    public static long getOffsetMillis(String dateTime) {
        if (dateTime == null) {
            return 0;
        }
        Matcher m = ZONE.matcher(dateTime.trim());
        if (!m.find()) {
            return 0;
        }
        String zone = m.group(1);
        long zoneMillis = 0;
        if (!"Z".equals(zone)) {
            String digits = zone.replace(":", "");
            int hours = Integer.parseInt(digits.substring(1, 3));
            int minutes = Integer.parseInt(digits.substring(3, 5));
            zoneMillis = (hours * 60L + minutes) * 60000L;
            if (zone.charAt(0) == '-') {
                zoneMillis = -zoneMillis;
            }
        }
        return zoneMillis - TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static long getTimezoneOffset(String dateTime) {
        return getOffsetMillis(dateTime);
    }

    public static long getZoneOffsetMillis(String dateTime) {
        return getOffsetMillis(dateTime);
    }
}
