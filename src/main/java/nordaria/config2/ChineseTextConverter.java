package nordaria.config2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import nordaria.calendar.CommonUtils;

/**
 * Makes text with Chinese characters safe for URLs and back.
 */
public class ChineseTextConverter {

    /**
     * Percent-encodes every character above U+00FF from its UTF-8 bytes and keeps the rest, so
     * "北京a" becomes "%E5%8C%97%E4%BA%ACa".
     */
    public static String encode(String text) {
        return text == null ? "" : CommonUtils.encodeNonLatin(text);
    }

    public static String convert(String text) {
        return encode(text);
    }

    /**
     * Undoes URL encoding (UTF-8); text that is not validly encoded is returned as it is.
     */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
