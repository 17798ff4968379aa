/*
 * Locates the game material folders and walks file trees to list relative file names or map them
 * to MD5 digests. The active preload folder name is cached in a static field. It is loaded once
 * from settings, with "game_update" as the default, and replaced by setPreloadFolder, which also
 * persists it. The collect methods recurse depth-first and strip a shared prefix so keys are
 * relative. They keep the first value seen for a key, so callers fill the map in priority order.
 */
package nordaria.update2;

import android.content.Context;
import android.text.TextUtils;

import nordaria.calendar.StoragePaths;
import nordaria.helper.SettingsPrefs;
import nordaria.support.Md5Util;
import nordaria.util2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * game 素材管理类
 */
public class GamePathHelper {

    public static String preloadFolder;

    public static String getDownloadPath() {
        return resolvePath("game_update_download");
    }

    public static String getPreloadFolder() {
        // TextUtils.isEmpty also catches an empty stored value, so settings are read again on each
        // call until a non-empty name is cached.
        if (TextUtils.isEmpty(preloadFolder)) {
            preloadFolder = SettingsPrefs.getSettingString("GAME_PRELOAD_FOLDER_KEY", "game_update");
        }
        return preloadFolder;
    }

    /**
     * 返回服装预安装包路径
     */
    public static String getPreloadPath() {
        return resolvePath(getPreloadFolder());
    }

    public static String resolvePath(String folderName) {
        return StoragePaths.getFullPath(folderName);
    }

    /**
     * Only the lengths are compared, so callers pass a prefix built from the same root as path.
     * Example: path "root/a/b.png" with prefix "root/" gives "a/b.png". A null or empty argument,
     * or a path shorter than the prefix, comes back unchanged.
     */
    public static String stripPrefix(String path, String prefix) {
        return (TextUtils.isEmpty(path) || TextUtils.isEmpty(prefix) || path.length() < prefix.length()) ? path : path.substring(prefix.length());
    }

    public static void collectAssetFiles(Context context, HashMap<String, String> map, String assetPath, String prefix) {
        String[] assetList;
        if (context != null && map != null && !TextUtils.isEmpty(assetPath) && !assetPath.endsWith(".")) {
            try {
                assetList = context.getResources().getAssets().list(assetPath);
            } catch (IOException e) {
                e.printStackTrace();
                assetList = null;
            }
            // AssetManager.list returns the children of a directory and an empty array for a file.
            // A non-empty result means recurse, and an empty one means hash the entry as a file.
            if (assetList != null) {
                if (assetList.length > 0) {
                    for (String child : assetList) {
                        collectAssetFiles(context, map, assetPath + File.separator + child, prefix);
                    }
                    return;
                }
                String stripped = stripPrefix(assetPath, prefix);
                // An existing key is kept. collectLocalFiles fills the map from the preload folder
                // before the assets, so for the same relative path the preload folder's digest
                // wins.
                if (!map.containsKey(stripped)) {
                    try {
                        InputStream stream = context.getAssets().open(assetPath);
                        map.put(stripped, Md5Util.md5OfStream(stream));
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void collectFileNames(Context context, List<String> list, File file, String prefix) {
        if (context != null && list != null && file != null) {
            if (FileUtils.isDirectory(file)) {
                for (File child : FileUtils.listFiles(file)) {
                    collectFileNames(context, list, child, prefix);
                }
                return;
            }
            String path = file.getPath();
            String relativePath = stripPrefix(path, prefix);
            if (list.contains(relativePath)) {
                return;
            }
            list.add(relativePath);
        }
    }

    public static void collectFileDigests(Context context, HashMap<String, String> map, File file, String prefix) {
        if (context != null && map != null && file != null && file.exists()) {
            if (FileUtils.isDirectory(file)) {
                for (File child : FileUtils.listFiles(file)) {
                    collectFileDigests(context, map, child, prefix);
                }
                return;
            }
            String path = file.getPath();
            String relativePath = stripPrefix(path, prefix);
            if (map.containsKey(relativePath)) {
                return;
            }
            map.put(relativePath, Md5Util.md5OfFile(file));
        }
    }

    /**
     * Caching and persisting together keep getPreloadFolder and later app starts in agreement;
     * GameUpdateHelper.finishUpdateAndReset calls this to swap folders.
     */
    public static void setPreloadFolder(String folderName) {
        preloadFolder = folderName;
        SettingsPrefs.putSettingString("GAME_PRELOAD_FOLDER_KEY", preloadFolder);
    }
}
