package nordaria.codec;

import android.util.Base64;

/**
 * Bytes as Base64 text (no line breaks) and back.
 */
public class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
