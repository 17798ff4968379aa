package nordaria.crash;

import android.content.Context;
import android.content.Intent;

import com.nd.crashcollection.lib.UploadCrashInfoService;

/**
 * Starts the upload of the stored crash records; called once the user has accepted the privacy
 * terms.
 */
public class ReportHelper {

    public static void init(Context context) {
        try {
            context.startService(new Intent(context, UploadCrashInfoService.class));
        } catch (Exception e) {
            // A background start can be refused (Android 8+); the records then wait for the next
            // start.
            CrashReporter.report(e);
        }
    }
}
