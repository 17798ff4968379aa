/*
 * Runs a one-shot settings migration that reads a flag from SharedPreferences and, when the flag
 * is set, clears it and writes a config value.
 */
package nordaria.upgrade2;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;

import nordaria.config2.ConfigHelper;

public abstract class ReduceVersionMigrator {
    // Clears the one-time reduce-version flag and resets the weather background type.
    public static void migrate(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting_normal_group", 0);
        if (sharedPreferences.getBoolean("config_is_reduce_version", false)) {
            // commit writes synchronously, so the cleared flag keeps later calls from writing the
            // config value again.
            sharedPreferences.edit().putBoolean("config_is_reduce_version", false).commit();
            ConfigHelper.getInstance(CalendarApp.appContext).putInt("weather_bk_type_ex", 12);
        }
    }
}
