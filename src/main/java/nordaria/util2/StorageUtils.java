/*
 * Reports whether external storage is mounted, its absolute path or an empty string when it is
 * not, and how many bytes are free there.
 */
package nordaria.util2;

import android.os.Environment;

/**
 * 用于获取存储信息,具体方法列表:
 * {@link #isExternalStorageMounted()} 检查SD卡是否挂载<br>
 * {@link #getStoragePath()} 获取存储路径<br>
 * {@link #getAvailableStorage()} 获取可用大小
 *
 */
public final class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStoragePath() {
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }

    /**
     * 获取存储空间的可用大小
     *
     * @return 可用大小（字节）
     */
    public static long getAvailableStorage() {
        // When storage is not mounted, this passes an empty path to CommonUtils.getAvailableSize.
        return CommonUtils.getAvailableSize(getStoragePath());
    }

}
