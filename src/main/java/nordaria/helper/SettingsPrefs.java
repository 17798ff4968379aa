/*
 * Static typed getters and putters over named SharedPreferences groups, with setting* shortcuts
 * fixed to the "SETTING_NORMAL_GROUP" group. Every call opens its group through
 * CalendarApp.appContext, so that context must be set before first use, and wraps it in a new
 * MergedPreferences. Writes end with commit, except putString, which uses apply.
 */
package nordaria.helper;

import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;

import nordaria.prefs.MergedPreferences;

public class SettingsPrefs {
    /**
     * Each getter reads from the named group and falls back to defaultValue when the key is
     * absent.
     */
    public static Boolean getBoolean(String groupName, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(groupName);
        // Boxed to Boolean; callers unboxing it get either the stored value or defaultValue.
        return Boolean.valueOf(prefs.getBoolean(key, defaultValue));
    }

    public static int getInt(String groupName, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(groupName);
        return prefs.getInt(key, defaultValue);
    }

    public static long getLong(String groupName, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(groupName);
        return prefs.getLong(key, defaultValue);
    }

    public static Boolean getSettingBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getSettingInt(String key, int defaultValue) {
        return getInt("SETTING_NORMAL_GROUP", key, defaultValue);
    }

    public static long getSettingLong(String key, long defaultValue) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        return prefs.getLong(key, defaultValue);
    }

    public static String getSettingString(String key, String defaultValue) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        return prefs.getString(key, defaultValue);
    }

    public static SharedPreferences getPrefs(String name) {
        // Each call builds a fresh MergedPreferences wrapper; no instance is cached here.
        SharedPreferences sp = CalendarApp.appContext.getSharedPreferences(name, 4);
        return new MergedPreferences(name, sp);
    }

    /**
     * Absent keys read as the empty string rather than null.
     */
    public static String getStringOrEmpty(String groupName, String key) {
        SharedPreferences prefs = getPrefs(groupName);
        return prefs.getString(key, "");
    }

    /**
     * Registers on the wrapper getPrefs returns for the settings group; remove it through
     * unregisterSettingListener with the same listener object.
     */
    public static void registerSettingListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * All removals go into one editor and one commit; an empty keys array commits no change.
     */
    public static void removeSettings(String... keys) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public static void putBoolean(String groupName, String key, boolean value) {
        SharedPreferences prefs = getPrefs(groupName);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putInt(String groupName, String key, int value) {
        SharedPreferences prefs = getPrefs(groupName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String groupName, String key, long value) {
        SharedPreferences prefs = getPrefs(groupName);
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * The setting* putters and getters share one group, so a key written here, such as
     * PERMISSION_REQUEST_IN_SETTING, is read back by getSettingBoolean.
     */
    public static void putSettingBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Delegates to putInt with the settings group, matching getSettingInt.
     */
    public static void putSettingInt(String key, int value) {
        putInt("SETTING_NORMAL_GROUP", key, value);
    }

    public static void putSettingLong(String key, long value) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putSettingString(String key, String value) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putString(String groupName, String key, String value) {
        SharedPreferences prefs = getPrefs(groupName);
        SharedPreferences.Editor editor = prefs.edit();
        // Unlike every other putter here, this ends with apply instead of commit.
        editor.putString(key, value);
        editor.apply();
    }

    public static void unregisterSettingListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = getPrefs("SETTING_NORMAL_GROUP");
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
