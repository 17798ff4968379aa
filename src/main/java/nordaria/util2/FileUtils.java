package nordaria.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File operations on paths. Directories are copied and deleted with their contents.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File toFile(String path) {
        return CommonUtils.isEmpty(path) ? null : new File(path);
    }

    public static File getFile(String path) {
        return toFile(path);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean exists(String path) {
        return exists(toFile(path));
    }

    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    /**
     * The direct children of a directory; empty for a file or a missing path.
     */
    public static List<File> listFiles(File dir) {
        List<File> result = new ArrayList<>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            result.addAll(Arrays.asList(children));
        }
        return result;
    }

    /**
     * Creates the directory and its parents; true when it exists afterwards.
     */
    public static boolean mkdirs(String path) {
        File dir = toFile(path);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean createDirs(String path) {
        return mkdirs(path);
    }

    /**
     * The last path segment: "a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf(File.separatorChar);
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean delete(String path) {
        File file = toFile(path);
        return file == null || deleteFile(file);
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            for (File child : listFiles(file)) {
                deleteFile(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /**
     * Copies a file to the target file, or a directory into the target directory (merging with
     * what is there, replacing files of the same name). False when the source is missing or a
     * write fails.
     */
    public static boolean copy(String from, String to) {
        File src = toFile(from);
        File dst = toFile(to);
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        try {
            copyFile(src, dst);
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "copy " + from + " -> " + to, e);
            return false;
        }
    }

    private static void copyFile(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.isDirectory() && !dst.mkdirs()) {
                throw new IOException("cannot create " + dst);
            }
            for (File child : listFiles(src)) {
                copyFile(child, new File(dst, child.getName()));
            }
            return;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        writeStream(new FileInputStream(src), dst);
    }

    /**
     * Writes the stream to the file and closes it.
     */
    public static void writeStream(InputStream in, File dst) throws IOException {
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Moves a file, by rename when it can and else by copy and delete.
     */
    public static boolean moveFile(String from, String to) {
        File src = toFile(from);
        File dst = toFile(to);
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        return copy(from, to) && delete(from);
    }
}
