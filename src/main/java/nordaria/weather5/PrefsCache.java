/*
 * Static helpers over one private SharedPreferences file named by PREFS_NAME. Every tag passes
 * through keyFor before use, and getValue returns an empty string when the key is absent. Writes
 * use commit, which blocks until the data is stored.
 */
package nordaria.weather5;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCache {

    public static String PREFS_NAME = "cache";

    public static void putValue(Context context, String tag, String value) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyFor(tag), value);
        editor.commit();
    }

    /**
     * For example, the tag "101" is stored under "101_".
     */
    public static final String keyFor(String city) {
        return city + "_";
    }

    public static String getValue(Context context, String tag) {
        return getPrefs(context).getString(keyFor(tag), "");
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void removeValue(Context context, String tag) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(keyFor(tag));
        editor.commit();
    }
}
