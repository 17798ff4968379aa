package nordaria.util2;

import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small shared helpers of the util2 classes.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Free bytes available to the app on the file system holding path; 0 when it cannot be read.
     */
    static long getAvailableSize(String path) {
        if (isEmpty(path)) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    static boolean isExternalStorageAvailable() {
        return StorageUtils.isExternalStorageMounted();
    }
}
