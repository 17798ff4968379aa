/*
 * Resolves and creates the folders and files used for local storage. getDatabaseDir builds a
 * database folder under the app's files directory from the static context, so setContext must run
 * before its first call. getOrCreateFile and getDir create missing files or folders and return the
 * File even when creation fails.
 */
package nordaria.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheFiles {
    public static final String separator = File.separator;
    public static File cachedDir = null;
    public static Context context;

    /**
     * The directory is resolved once and kept in cachedDir, so a later setContext call does not
     * change what is returned.
     */
    public static File getDatabaseDir() {
        if (cachedDir == null) {
            File dir = new File(context.getFilesDir(), getFolderName() + separator + "database");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cachedDir = dir;
        }
        return cachedDir;
    }

    /**
     * Creation errors are only printed, so callers get the File whether or not it exists on disk.
     */
    public static File getOrCreateFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    // Uses external storage when mounted, otherwise the app's cache directory.
    public static File getDir(Context ctx, String name) {
        File file;
        if (!Environment.getExternalStorageState().equals("mounted")) {
            file = new File(ctx.getCacheDir(), name);
        } else {
            file = new File(Environment.getExternalStorageDirectory(), name);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static String getFolderName() {
        return "cl_jm_file";
    }
}
