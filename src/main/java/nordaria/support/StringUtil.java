/*
 * Two string helpers: a blank check and formatting with a fixed locale.
 */
package nordaria.support;

import java.util.Locale;

public class StringUtil {

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        // Whitespace-only strings such as "  " count as blank because they trim to empty.
        if ("".equals(str.trim())) {
            return true;
        }
        return false;
    }

    public static String formatString(String format, Object... args) {
        // The English locale keeps digits and decimal points in ASCII on every device locale.
        return String.format(Locale.ENGLISH, format, args);
    }
}
