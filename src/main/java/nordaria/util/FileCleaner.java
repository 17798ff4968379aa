package nordaria.util;

import java.io.File;

/**
 * Empties a folder.
 */
public class FileCleaner {

    /**
     * Deletes everything inside the folder (sub-folders with their contents); the folder stays.
     */
    public static void clean(String dirPath) {
        File[] children = dirPath == null ? null : new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clean(child.getPath());
            }
            child.delete();
        }
    }
}
