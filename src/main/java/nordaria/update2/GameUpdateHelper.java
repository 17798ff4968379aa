/*
 * Builds a material update in a second folder beside the active preload folder, then promotes it.
 * getUpdateFolderPath names "game_update" or "game_update2", whichever differs from the active
 * name. An update deletes that folder, seeds it with a copy of the active one, removes files the
 * server lists and copies downloaded files into it. A settings flag then marks it finished.
 * recoverUpdate, run before the next check, promotes a finished folder or deletes an unfinished
 * one.
 */
package nordaria.update2;

import android.text.TextUtils;

import com.ralrazo.request.GameResourceRequest.GameResourceResult;

import nordaria.crash.CrashReporter;
import nordaria.helper.SettingsPrefs;
import nordaria.util2.FileUtils;
import nordaria.util2.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 服装素材版本更新壳类
 */
public class GameUpdateHelper {

    /**
     * 删除gameupdate此目录
     */
    public static void deleteUpdateDir() {
        String folderPath = getUpdateFolderPath();
        FileUtils.delete(folderPath);
    }
    /**
     * 复制预装素材包到gameupdate目录
     */
    public static boolean copyPreloadFiles() {
        String targetFolder = getUpdateFolderPath();
        String preloadPath = GamePathHelper.getPreloadPath();
        if (FileUtils.exists(preloadPath)) {
            boolean isDownloadOk = FileUtils.copy(preloadPath, targetFolder);
            if (!isDownloadOk) {
                CrashReporter.report(new Exception("copyGamePreload faild"));
                return false;
            }
        } else {
            // With no active folder to copy, the update folder starts out empty.
            FileUtils.mkdirs(targetFolder);
        }
        return true;
    }

    public static void markUpdateFinished() {
        SettingsPrefs.putSettingBoolean("SETTING_KEY_UPDATE_FINISH", true);
    }

    public static void deleteRemovedFiles(GameResourceResult checkResultResponse) {
        ArrayList<GameResourceResult.Response.DeleteItems> deleteJsonObjs = checkResultResponse.response.deleteItems;
        if (deleteJsonObjs != null && !deleteJsonObjs.isEmpty()) {
            String targetFolder = getUpdateFolderPath();
            for (GameResourceResult.Response.DeleteItems item : checkResultResponse.response.deleteItems) {
                String filePath = PathUtils.joinPath(targetFolder, item.fileName);
                // Canonical paths are compared, so a name such as "../x", or one resolving to the
                // update folder itself, is skipped. Only files inside the update folder get
                // deleted.
                if (!isInsideFolder(targetFolder, filePath)) {
                    continue;
                }
                FileUtils.delete(filePath);
            }
        }
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so a sibling sharing the prefix is rejected. Example: base
            // "/s/game_update" and target "/s/game_update2/a" fail because the target does not
            // start with "/s/game_update/". An IOException counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getAlternateFolderName() {
        String currentPreloadFolder = GamePathHelper.getPreloadFolder();
        // Example: active "game_update" gives "game_update2"; "game_update2" or any other name
        // gives "game_update", so the result never equals the active name.
        return TextUtils.equals("game_update", currentPreloadFolder) ? "game_update2" : "game_update";
    }

    public static String getUpdateFolderPath() {
        String targetFolderName = getAlternateFolderName();
        String targetFolder = GamePathHelper.resolvePath(targetFolderName);
        return targetFolder;
    }

    /**
     * Makes the folder the update was built in the active one and persists that, then deletes the
     * previous active folder. The finish flag is cleared before that, so a run stopped while
     * deleting discards the partly deleted folder instead of promoting it.
     */
    public static void finishUpdateAndReset() {
        // The old path has to be read before setPreloadFolder, because afterwards getPreloadPath
        // and getAlternateFolderName both point at the other folder.
        String oldPreloadPath = GamePathHelper.getPreloadPath();
        String newFolderName = getAlternateFolderName();
        GamePathHelper.setPreloadFolder(newFolderName);
        // 清除标志位
        SettingsPrefs.putSettingBoolean("SETTING_KEY_UPDATE_FINISH", false);
        FileUtils.delete(oldPreloadPath);
    }

    /**
     * 恢复上次更新
     */
    public static void recoverUpdate() {
        String updateFolder = getUpdateFolderPath();
        if (FileUtils.exists(updateFolder)) {
            // Only GameUpdateManager.finishUpdate(true) sets the flag, so a folder left by a
            // failed copy or an interrupted run is deleted rather than promoted.
            if (isUpdateFinished()) {
                finishUpdateAndReset();
            } else {
                deleteUpdateDir();
            }
        }
    }

    public static boolean isUpdateFinished() {
        return SettingsPrefs.getSettingBoolean("SETTING_KEY_UPDATE_FINISH", false);
    }

    public static boolean copyUpdateFiles() {
        String downloadDir = GamePathHelper.getDownloadPath();
        boolean isOk = FileUtils.copy(downloadDir, getUpdateFolderPath());
        if (!isOk) {
            CrashReporter.report(new Exception("copyUpdateFiles faild"));
            return false;
        }
        return true;
    }

    public static boolean prepareUpdateFiles() {
        // Leftovers from an aborted run are removed before seeding, so the update folder holds
        // only the active files plus this run's changes.
        deleteUpdateDir();
        return copyPreloadFiles();
    }

    public static void resetUpdateDir() {
        deleteUpdateDir();
    }


}
