package nordaria.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheFiles {
    public static final String separator = File.separator;
    public static File cachedDir = null;
    public static Context context;

    public static File getDatabaseDir() {
        // Resolved once and cached; setContext must be called first, or context is null and this
        // throws NullPointerException.
        if (cachedDir == null) {
            File dir = new File(context.getFilesDir(), getFolderName() + separator + "database");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cachedDir = dir;
        }
        return cachedDir;
    }

    public static File getOrCreateFile(File file, String str) {
        File file2 = new File(file, str);
        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return file2;
    }

    // Uses external storage when mounted, otherwise the app's cache directory.
    public static File getDir(Context context2, String str) {
        File file;
        // Only the exact "mounted" state uses external storage; any other state, including
        // read-only, falls back to the cache directory.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            file = new File(context2.getCacheDir(), str);
        } else {
            file = new File(Environment.getExternalStorageDirectory(), str);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void setContext(Context context2) {
        context = context2;
    }

    public static String getFolderName() {
        return "cl_jm_file";
    }
}
