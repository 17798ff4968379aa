package nordaria.telemetry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nordaria.support.Md5Util;

/**
 * The MD5 digest of some bytes as 32 lower-case hex digits (the packet header's digest seed).
 */
public class StringEncoder {
    public final byte[] source;

    public StringEncoder(byte[] source) {
        this.source = source;
    }

    public String encode() throws NoSuchAlgorithmException {
        return Md5Util.toHex(MessageDigest.getInstance("MD5").digest(source));
    }
}
