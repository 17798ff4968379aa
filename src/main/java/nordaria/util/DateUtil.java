/*
 * Formats a date with a pattern supplied per call; each call builds a new SimpleDateFormat in the
 * default locale, so no formatter is shared between threads.
 */
package nordaria.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    static {
        new SimpleDateFormat("yyyy-m-d");
    }

    public static String formatDate(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }
}
