package nordaria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one private preferences file.
 */
public class PrefsUtils {

    private static final String FILE = "PrefsUtils";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
