package nordaria.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the app. The storage root is the directory chosen by the SD-card setting (see
 * StoragePathUtils.updateStorageDirectory); until it is set, the shared external storage.
 */
public class FileUtils {

    public static final String APP_FOLDER = ".91Calendar";

    private static String storageRoot = Environment.getExternalStorageDirectory().getPath();

    public static void setStorageDirectory(Context context, String path) {
        storageRoot = path;
    }

    public static String getStorageRoot() {
        return storageRoot;
    }

    public static String getStorageDir() {
        return storageRoot;
    }

    public static String getSdCardDir() {
        return storageRoot;
    }

    /**
     * The app's folder under the storage root, created when missing.
     */
    public static String getAppFolder() {
        File folder = new File(storageRoot, APP_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    /**
     * Where the system download manager puts the app's APK downloads (public storage,
     * "Download/.91Calendar/apps": the download manager only writes into the standard public
     * folders).
     */
    public static String getDownloadDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                APP_FOLDER + "/apps").getPath();
    }

    /**
     * An absolute path is kept; a bare name is placed in the app folder's image directory.
     */
    public static String resolvePath(String name) {
        if (name.startsWith(File.separator)) {
            return name;
        }
        return new File(getAppFolder(), "image" + File.separator + name).getPath();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean remove(String path) {
        return deleteFile(path);
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(File source, String targetPath) {
        try {
            nordaria.util2.FileUtils.writeStream(new FileInputStream(source), new File(targetPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readAssetString(Context context, String name) throws IOException {
        return new String(nordaria.util2.CommonUtils.readStream(context.getAssets().open(name)), "UTF-8");
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        try {
            return readAssetString(context, name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * null when the file is missing or does not hold a JSON object.
     */
    public static JSONObject readJsonFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(nordaria.util2.CommonUtils.readStream(new FileInputStream(file)), "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves into the app folder (see resolvePath); returns the file, or null when nothing was
     * written.
     */
    public static File saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format, int quality) {
        return writeBitmap(bitmap, new File(resolvePath(name)), format, quality);
    }

    /**
     * Saves into the shared pictures directory, where the gallery finds it.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String name, Bitmap.CompressFormat format, int quality) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return writeBitmap(bitmap, new File(dir, name), format, quality);
    }

    private static File writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The version goes into the name, so each schema version has its own file:
     * ("CustomResult.db", 34) gives "CustomResult_34.db".
     */
    public static String buildDbFileName(String name, int version) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return name + "_" + version;
        }
        return name.substring(0, dot) + "_" + version + name.substring(dot);
    }

    /**
     * The path of a database file in the app's databases directory, which is created when
     * missing; an empty name gives the directory itself.
     */
    public static String getDbFilePath(Context context, String name) {
        File dir = context.getDatabasePath("db").getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getPath();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
