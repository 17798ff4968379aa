package nordaria.util2;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file.
 */
public final class BitmapFileUtils {

    private BitmapFileUtils() {
    }

    /**
     * Compresses the bitmap at full quality into the file, creating its folder. True on success.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || CommonUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("BitmapFileUtils", "save " + path, e);
            return false;
        }
    }
}
