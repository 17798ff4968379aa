/*
 * Reads and writes single boolean entries in a named private SharedPreferences file. getBoolean
 * returns the given default when the key is absent.
 */
package nordaria.util5;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    public static boolean getBoolean(Context context, String prefs_name, String item, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        return preferences.getBoolean(item, value);
    }


    public static void putBoolean(Context context, String prefs_name, String item, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(item, value);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }
}
