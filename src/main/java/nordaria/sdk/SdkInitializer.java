package nordaria.sdk;

import android.content.Context;
import android.content.Intent;

import com.dalneno.felinksdk.receiver.ReceiveService;
import com.ralrazo.scenelib.activity.view.PreLoadX5Service;

/**
 * Starts the third-party SDK parts that run in the background: the X5 web core preload and the
 * ad SDK's install observer. Nothing starts before privacy consent, and everything starts once
 * per process however often init is called.
 */
public class SdkInitializer {

    private static boolean initialized;

    /**
     * Returns whether the SDKs are started (now or by an earlier call).
     */
    public static synchronized boolean init(Context context) {
        if (initialized) {
            return true;
        }
        if (SdkSwitch.isRestricted()) {
            return false;
        }
        initialized = true;
        Context appContext = context.getApplicationContext();
        startService(appContext, PreLoadX5Service.class);
        startService(appContext, ReceiveService.class);
        return true;
    }

    private static void startService(Context context, Class<?> service) {
        try {
            context.startService(new Intent(context, service));
        } catch (RuntimeException e) {
            // A start from the background is refused on Android 8+; the SDK then starts with the
            // next process start.
            e.printStackTrace();
        }
    }
}
