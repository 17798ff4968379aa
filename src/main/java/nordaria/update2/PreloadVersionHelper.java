/*
 * Picks the game version to record before an update check: the game folder's version, or the APK's
 * when that one is missing. Forcing selects the APK's version and also empties the active preload
 * folder.
 */
package nordaria.update2;

import com.ralrazo.Module.GameVersion;

import nordaria.calendar.StoragePaths;

public class PreloadVersionHelper {
    public static void applyVersionInfo(boolean forceUpdate) {
        GameVersion.VersionInfo builtInVersion = GameVersion.readVersionFromApk();
        GameVersion.VersionInfo currentVersion = GameVersion.readVersionFromGameDir();
        GameVersion.VersionInfo finalVersion = currentVersion == null ? builtInVersion : currentVersion;
        if (forceUpdate) finalVersion = builtInVersion;
        GameVersion.updateVersion(finalVersion.version_code, finalVersion.version_name);
        if (forceUpdate) {
            clearPreloadCache();
        }
    }

    public static void clearPreloadCache() {
        try {
            String preloadPath = GamePathHelper.getPreloadPath();
            // Any exception is caught and printed, so a failed clear does not interrupt
            // applyVersionInfo.
            StoragePaths.clearDir(preloadPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
