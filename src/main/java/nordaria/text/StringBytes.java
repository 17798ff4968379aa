package nordaria.text;

import java.nio.charset.StandardCharsets;

/**
 * Text to UTF-8 bytes.
 */
public class StringBytes {

    /**
     * null gives null.
     */
    public static byte[] toBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
