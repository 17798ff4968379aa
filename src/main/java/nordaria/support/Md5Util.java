/*
 * Computes MD5 digests as lowercase hex strings for text, files, paths and streams. md5OfPath
 * checks for a regular file and calls md5OfFile, which opens a stream for md5OfStream. That method
 * reads in 1024-byte chunks, closes the stream at the end and pads the hex to 32 characters. Each
 * variant returns null rather than throwing when reading or hashing fails.
 */
package nordaria.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < bytes.length; ++i) {
            // Masking with 255 maps a signed byte to 0–255. For example byte -1 becomes 255,
            // giving "ff", and 10 gives "a", which gets a leading 0 to make "0a".
            String hex = Integer.toHexString(255 & bytes[i]);
            if(hex.length() == 1) {
                builder.append('0');
            }

            builder.append(hex);
        }

        return builder.toString();
    }

    public static String md5String(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under different charsets.
            digest.update(text.getBytes());
            String hex = toHex(digest.digest());
            return hex;
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5OfFile(File fp) {
        if (!fp.isFile()) {
            return null;
        }
        String md5 = null;
        try {
            FileInputStream imgInputStream = new FileInputStream(fp);
            md5 = md5OfStream(imgInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String md5OfStream(InputStream stream) {
        String md5 = null;

        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[1024];

            while (true) {
                int length = stream.read(buf, 0, 1024);
                // read returns -1 only at end of stream; any other count, including 0, is fed into
                // the digest.
                if (length != -1) {
                    md5Digest.update(buf, 0, length);
                    continue;
                }

                md5 = toHex(md5Digest.digest());
                stream.close();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (md5.length() < 32) {
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < 32 - md5.length(); ++i) {
                buffer.append("0");
            }

            buffer.append(md5);

            md5 = buffer.toString();
        }

        return md5;
    }

    public static String md5OfPath(String path) {
        File imgFile = new File(path);
        // Directories and missing paths yield null.
        if (!imgFile.isFile()) {
            return null;
        }

        return md5OfFile(imgFile);
    }

}
