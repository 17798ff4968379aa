package nordaria.utils;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when the text holds something besides whitespace.
     */
    public static boolean isNotBlank(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }
}
