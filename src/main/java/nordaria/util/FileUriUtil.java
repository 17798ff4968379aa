package nordaria.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 获取File Uri的工具类
 */
public class FileUriUtil {
    /**
     * 获取Uri
     *
     * @param context context
     * @param file    file
     * @return uri
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        Context applicationContext = context != null ? context.getApplicationContext() : context;
        try {
            uri = FileProvider.getUriForFile(applicationContext, "com.dalneno.PetWeather.fileprovider", file);
        } catch (Exception e) {
            e.printStackTrace();
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
