package nordaria.telemetry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of some bytes as 32 lower-case hex digits (the packet header's digest seed).
 */
public class StringEncoder {
    public final byte[] source;

    public StringEncoder(byte[] source) {
        this.source = source;
    }

    public String encode() throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(source);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
