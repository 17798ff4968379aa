package nordaria.storage;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ralrazo.UI.CalendarApp;

public class FileUtil {

    /**
     * Whether the app holds the permission to write to shared storage.
     */
    public static boolean hasStoragePermission() {
        return CalendarApp.appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
