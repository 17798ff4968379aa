/*
 * Reports free space on external storage and on the internal data partition. Also holds an
 * application Context that DownloadHelper.startDownloadService sets and AutoInstaller and
 * DownloadHelper read.
 */
package nordaria.support;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfo {
    public static Context appContext = null;

    // 获取外围存储卡的剩余空间
    public static long getFreeExternalBytes() {
        String state = Environment.getExternalStorageState();
        long bytes = 0L;
        // Mounted storage gives free bytes as block size × available blocks, for example 4096 ×
        // 1000 = 4,096,000. Removed storage gives -1 and any other state gives 0.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs localStatFs = new StatFs(file.getPath());
            // Both values are held as long before multiplying, so the product is computed in long
            // arithmetic.
            long blockSize = localStatFs.getBlockSize();
            long availableBlocks = localStatFs.getAvailableBlocks();
            bytes = blockSize * availableBlocks;
        } else if (state.equals(Environment.MEDIA_REMOVED)) {
            bytes = -1L;
        }

        return bytes;
    }

    public static long getFreeDataBytes() {
        File file = Environment.getDataDirectory();
        StatFs localStatFs1 = new StatFs(file.getPath());
        long blockSize = localStatFs1.getBlockSize();
        long availableBlocks = localStatFs1.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
