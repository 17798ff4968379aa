package nordaria.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a text file.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The file's text as UTF-8, or "" when it is missing or cannot be read.
     */
    public static String readText(String path) {
        if (CommonUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        try {
            return new String(CommonUtils.readStream(new FileInputStream(path)), "UTF-8");
        } catch (IOException e) {
            Log.e("FileUtil", "readText " + path, e);
            return "";
        }
    }
}
