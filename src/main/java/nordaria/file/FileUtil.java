package nordaria.file;

import java.io.File;

public class FileUtil {

    /**
     * True for an existing regular file that is not empty, such as a finished download.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
