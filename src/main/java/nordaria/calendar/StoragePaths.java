package nordaria.calendar;

import com.ralrazo.UI.CalendarApp;

import java.io.File;

/**
 * Paths of the game resource folders, under the app's internal files directory.
 */
public class StoragePaths {

    public static String getFullPath(String relativePath) {
        return new File(CalendarApp.appContext.getFilesDir(), relativePath).getPath();
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils.deleteDirectory(child.getPath());
        }
    }
}
