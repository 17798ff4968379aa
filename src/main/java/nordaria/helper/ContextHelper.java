package nordaria.helper;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application, attached as early as attachBaseContext, so helpers never keep an
 * activity alive.
 */
public class ContextHelper {

    private static Application application;

    public static void attach(Application app) {
        application = app;
    }

    /**
     * The attached application; before attach, the given context's application context.
     */
    public static Context getAppContext(Context context) {
        if (application != null) {
            return application;
        }
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }
}
