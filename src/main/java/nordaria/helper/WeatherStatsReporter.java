package nordaria.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import nordaria.support.Md5Util;
import nordaria.util2.CommonUtils;

/**
 * A named store of text records (server replies, weather JSON) kept as files in the app's files
 * directory, one folder per store name and one file per key.
 */
public class WeatherStatsReporter {

    private final File dir;

    public WeatherStatsReporter(Context context, String name) {
        dir = new File(context.getFilesDir(), name);
    }

    /**
     * Stores the value under the key, replacing an earlier one; a null value removes the key.
     * Returns false when the file cannot be written.
     */
    public synchronized boolean put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return true;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(dir, file.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(value.getBytes("UTF-8"));
            out.close();
            out = null;
            return temp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean putString(String key, String value) {
        return put(key, value);
    }

    public boolean report(String key, String value) {
        return put(key, value);
    }

    /**
     * The stored value, or null when there is none.
     */
    public synchronized String get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(CommonUtils.readStream(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getString(String key) {
        return get(key);
    }

    /**
     * Keys such as URLs are not valid file names, so the file is named by the key's MD5.
     */
    private File fileOf(String key) {
        return new File(dir, Md5Util.md5String(key));
    }
}
