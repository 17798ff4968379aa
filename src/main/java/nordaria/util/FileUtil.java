package nordaria.util;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File checks of the downloader.
 */
public class FileUtil {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Makes sure the file exists and can be written, creating it (and its folder) if needed.
     * Returns null when it can, the exception when creating failed, or a code: -1 the file could
     * not be created, -2 it is not writable.
     */
    public static Object checkFileError(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return -1;
            }
            if (!file.canWrite()) {
                return -2;
            }
            return null;
        } catch (IOException | SecurityException e) {
            return e;
        }
    }

    public static boolean canCreateFile(File file) {
        return checkFileError(file) == null;
    }

    /**
     * Free bytes for the app on the file system holding the path.
     */
    public static long getFreeBytes(String path) {
        return new StatFs(path).getAvailableBytes();
    }

    /**
     * Gives the file its full length up front, so the parts can be written at their offsets.
     */
    public static void preallocate(File file, long length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.setLength(length);
        } finally {
            raf.close();
        }
    }
}
