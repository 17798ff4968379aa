/*
 * Picks the base storage folder for FileUtils from a saved state. State 2 uses the app's own files
 * folder, and any other state uses the root of shared external storage. The state defaults from
 * the first-launch flag and is forced to 2 without the write-storage permission.
 * getSdCardBaseDirState saves any change, so a forced 2 stays after the permission is granted
 * again.
 */
package nordaria.account;

import android.content.Context;
import android.os.Environment;

import com.ralrazo.UI.CalendarApp;

import nordaria.calendar.FileUtils;
import nordaria.config2.ConfigHelper;
import nordaria.helper.PermissionHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.util2.AppContext;
import nordaria.util2.StorageUtils;

import java.util.Objects;

public class StoragePathUtils {
    /**
     * Uses the app-specific external files folder when storage is mounted and the folder is
     * available, and the internal files folder otherwise.
     */
    private static String getStoragePath() {
        if (StorageUtils.isExternalStorageMounted() && CalendarApp.appContext.getExternalFilesDir(null) != null)
            return Objects.requireNonNull(CalendarApp.appContext.getExternalFilesDir(null)).getPath();
        else return AppContext.getContext().getFilesDir().getPath();
    }

    /**
     * 根据sd卡开关状态设置存储目录
     */
    public static void updateStorageDirectory(Context context) {
        if (getSdCardBaseDirState(context) == 2) {
            FileUtils.setStorageDirectory(context, getStoragePath());
        } else {
            FileUtils.setStorageDirectory(context, Environment.getExternalStorageDirectory().toString());
        }
    }

    /**
     * 获取sd卡开关状态
     */
    public static int getSdCardBaseDirState(Context context) {
        // Example: saved 0, not the first launch and permission granted gives 1, which is saved.
        // Saved 1 with the permission revoked gives 2, which is saved, and later calls keep
        // returning 2 even after the permission is granted again.
        int savedState = SettingsPrefs.getSettingInt("SD_CARD_BASE_DIR_STATE_NEW", 0);
        int state = savedState;
        if (state == 0)
            state = isFirstWelcome() ? 2 : 1;
        int newState = PermissionHelper.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE") ? state : 2;
        if (newState != savedState)
            SettingsPrefs.putSettingInt("SD_CARD_BASE_DIR_STATE_NEW", newState);
        return newState;
    }

    /**
     * 是否为第一次启动
     */
    private static boolean isFirstWelcome() {
        // Reads a config flag that defaults to true when it has never been set.
        return ConfigHelper.getInstance(CalendarApp.appContext).getBoolean("is_first_welcome", true);
    }
}
