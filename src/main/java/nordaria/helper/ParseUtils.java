package nordaria.helper;

public class ParseUtils {

    /**
     * The decimal value of the trimmed text, or defaultValue for null or unparsable text.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOr(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }
}
