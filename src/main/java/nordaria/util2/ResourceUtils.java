/*
 * Reads text files from the app's assets and looks up drawables through the application context.
 */
package nordaria.util2;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 资源加载
 */
public final class ResourceUtils {

    /**
     * 读取Assets下一个文件数据
     *
     * @param assetPath asset的相对路径
     * @return 文件内容，如果没找到，返回""
     * @see {@link #readAssetTextWithCharset(String, String)}
     */
    public static String readAssetText(String assetPath) {
        return readAssetTextWithCharset(assetPath, null);
    }

    /**
     * 读取Assets下一个文件的文本文件
     *
     * @param assetPath asset的相对路径
     * @param charset   文件的编码，如果为null或"", 按照系统默认编码打开
     * @return 文件内容，如果没找到，返回""
     */
    public static String readAssetTextWithCharset(String assetPath, String charset) {
        try {
            InputStream is = AppContext.getContext().getAssets().open(assetPath);
            byte[] bytes = CommonUtils.readStream(is);

            // An IOException, such as from a missing asset, or an unsupported charset name ends in
            // an empty string instead of an exception.
            if (bytes == null) {
                return "";
            } else {
                if (CommonUtils.isEmpty(charset)) {
                    return new String(bytes);
                } else {
                    try {
                        return new String(bytes, charset);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static int getDrawableId(String name) {
        // Resolves a drawable by resource name in the app's own package; Resources.getIdentifier
        // returns 0 when there is no such drawable.
        return AppContext.getContext().getResources().getIdentifier(name, "drawable", AppContext.getContext().getPackageName());
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        // ContextCompat chooses the right drawable lookup for the running platform version.
        return ContextCompat.getDrawable(AppContext.getContext(), id);
    }
}
