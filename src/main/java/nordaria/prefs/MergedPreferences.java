/*
 * Keeps each preference group in two stores at once: the platform SharedPreferences for the group
 * (legacy) and a second store built from the same implementation class but backed by an XML file
 * in an "sp" folder under the app's files directory. Reads try the legacy store first, and a value
 * found in only one store is written into the other. Writes go to both through MergedEditor.
 * File-backed stores are cached per group name in a static map, so every instance and static
 * helper shares one object per group. migrateSyncConfig uses a "sync_state" flag kept in both
 * syncConfig stores to choose which way entries are copied.
 */
package nordaria.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;

import nordaria.crash.CrashReporter;
import nordaria.calendar.TaskExecutor;
import nordaria.config2.ConfigHelper;
import nordaria.util2.StorageUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presents the two stores as one: contains is true if either holds the key, getAll merges both,
 * and listeners are attached only to the legacy store.
 */
public class MergedPreferences implements SharedPreferences {

    /**
     * The store the caller passed in; it is read first and wins when both stores hold a key.
     */
    public SharedPreferences legacyPrefs;

    /**
     * The file-backed store for the group, shared through instanceCache; null when it could not be
     * built.
     */
    public SharedPreferences currentPrefs;


    /**
     * appPrefs also serves as the template whose runtime class is used to build the file-backed
     * store on a cache miss.
     */
    public MergedPreferences(final String groupName, SharedPreferences appPrefs) {
        legacyPrefs = appPrefs;
        currentPrefs = getCachedPreferences(appPrefs, groupName);
    }

    /**
     * Created lazily inside getCachedPreferences; keyed by group name.
     */
    public static ConcurrentHashMap<String, SharedPreferences> instanceCache = null;

    public static void migratePreferences(Context context, final String groupName) {
        copyLegacyEntries(context, groupName);
    }

    /**
     * Finds a declared (File, int) constructor on the runtime class of currentPreferences, makes
     * it accessible and calls it on "<group>.xml" with MODE_MULTI_PROCESS. For group "syncConfig"
     * with external storage mounted the file is <externalFilesDir>/sp/syncConfig.xml. Any
     * exception yields null; only the last catch also sends it to CrashReporter.
     */
    public static SharedPreferences openFilePreferences(SharedPreferences currentPreferences, String groupName) {
        try {
            Class clazz = currentPreferences.getClass(); //这个地方返回的是实现类
            Constructor[] constructors = clazz.getDeclaredConstructors();
            Constructor targetConstructor = null;
            // Stops at the first constructor whose parameters are exactly File then int.
            for (Constructor con : constructors) {
                Log.e("xxx","SharedPreferences-Constructor:" + con);
                Class[] types = con.getParameterTypes();
                if (types != null && types.length == 2) {
                    if (types[0] == File.class && types[1] == int.class) {
                        targetConstructor = con;
                        targetConstructor.setAccessible(true);
                        break;
                    }
                }
            }

            // mkdir creates only the "sp" level; its parent is whatever getStorageDirectory
            // returns.
            File storageDirectory = new File(getStorageDirectory(), "sp");
            if (!storageDirectory.exists()) {
                storageDirectory.mkdir();
            }
            // The group name becomes the file name, so each group gets its own file.
            File prefsFile = new File(storageDirectory, groupName + ".xml");
            if (!prefsFile.exists()) {
                prefsFile.createNewFile();
            }
            Log.e("xxx","file:" + prefsFile.getAbsolutePath());
            return (SharedPreferences) targetConstructor.newInstance(prefsFile, Context.MODE_MULTI_PROCESS);
        } catch (IllegalAccessException e) {
            Log.e("xxx","SharedPreferencesProxy", e);
        } catch (InstantiationException e) {
            Log.e("xxx","SharedPreferencesProxy", e);
        } catch (InvocationTargetException e) {
            Log.e("xxx","SharedPreferencesProxy", e);
        } catch (Throwable e) {
            Log.e("xxx","SharedPreferencesProxy", e);
            CrashReporter.report(e);
        }

        return null;
    }

    /**
     * Uses the external files directory only when storage is mounted and that directory is
     * non-null; otherwise falls back to the internal files directory.
     */
    public static String getStorageDirectory() {
        return StorageUtils.isExternalStorageMounted() &&  CalendarApp.instance.getExternalFilesDir(null) != null ?
                CalendarApp.instance.getExternalFilesDir(null).getPath() : CalendarApp.instance.getFilesDir().getPath();
    }

    /**
     * Synchronized so concurrent first calls for one group build a single store.
     * currentPreferences matters only on a miss; later calls return the cached store whatever they
     * pass. A null result is not cached, so the next call tries again.
     */
    public static synchronized SharedPreferences getCachedPreferences(SharedPreferences currentPreferences, String groupName) {
        if (instanceCache == null) {
            instanceCache = new ConcurrentHashMap<>();
        }

        SharedPreferences preferences = instanceCache.get(groupName);
        if (preferences == null) {
            preferences = openFilePreferences(currentPreferences, groupName);
            if (preferences != null) {
                instanceCache.put(groupName, preferences);
            }
        }

        return preferences;
    }

    /**
     * Dispatches on the value's runtime type so entries copied from getAll keep their type, e.g.
     * an Integer stays an int and a Long a long. Null values and any other type are skipped
     * without error.
     */
    public static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value != null) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                // The set is assumed to hold only strings, as getAll returns for string sets.
                editor.putStringSet(key, (Set<String>) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
        }
    }

    /**
     * Runs at most until the legacy syncConfig store holds sync_state true; once set, every later
     * call returns at once.
     */
    public static void migrateSyncConfig(Context context) {
        final SharedPreferences syncConfig = context.getSharedPreferences("syncConfig", Context.MODE_MULTI_PROCESS);
        if (syncConfig.getBoolean("sync_state", false)) {
            return;
        }

        // The file-backed syncConfig store is opened directly here, not taken from instanceCache.
        final SharedPreferences filePrefs = openFilePreferences(syncConfig, "syncConfig");
        if (filePrefs == null) {
            return;
        }
        boolean syncState = filePrefs.getBoolean("sync_state", false);
        final String[] groups = new String[] { ConfigHelper.prefsName, "SETTING_NORMAL_GROUP" };
        // The file store already carries the flag while the legacy store does not, so file entries
        // are copied back into each legacy group that is empty, and the flag is set synchronously.
        if (syncState) {

            for (int i = 0; i < groups.length; i++) {
                restoreLegacyEntries(context, groups[i]);
            }

            syncConfig.edit().putBoolean("sync_state", true).commit();
        }
        else {
            // Otherwise legacy entries are copied into the file stores on TaskExecutor. Both flags
            // are committed only after every group is copied, so if the task does not finish the
            // next call repeats the copy.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String group : groups) {
                        migratePreferences(context, group);
                    }
                    syncConfig.edit().putBoolean("sync_state", true).commit();
                    filePrefs.edit().putBoolean("sync_state", true).commit();
                }
            });
        }
    }

    /**
     * Copies legacy entries into the file-backed store for the group, but returns early if that
     * store already has any entry, so it only fills an empty store and never overwrites.
     */
    public static void copyLegacyEntries(Context context, String groupName) {
        SharedPreferences legacyPrefs = context.getSharedPreferences(groupName, Context.MODE_MULTI_PROCESS);
        SharedPreferences currentPreferences = getCachedPreferences(legacyPrefs, groupName);
        if (currentPreferences.getAll() != null && !currentPreferences.getAll().isEmpty())
            return;

        Map<String, Object> allContent = (Map<String, Object>) legacyPrefs.getAll();
        if (allContent != null) {
            SharedPreferences.Editor currentEditor = currentPreferences.edit();
            for (String key : allContent.keySet()) {
                if (!currentPreferences.contains(key)) {
                    Object value = allContent.get(key);
                    putValue(currentEditor, key, value);
                }
            }
            currentEditor.commit();
        }
    }

    /**
     * The reverse of copyLegacyEntries: file-store entries are copied into the legacy group only
     * when that group is empty, so existing legacy data is never changed.
     */
    public static void restoreLegacyEntries(Context context, String groupName) {
        SharedPreferences legacyPrefs = context.getSharedPreferences(groupName, Context.MODE_MULTI_PROCESS);
        SharedPreferences currentPreferences = getCachedPreferences(legacyPrefs, groupName);
        Map<String, Object> legacyEntries = (Map<String, Object>) legacyPrefs.getAll();
        if (legacyEntries == null || legacyEntries.isEmpty()) {
            Map<String, ?> allContent = currentPreferences.getAll();
            if (allContent != null) {
                SharedPreferences.Editor legacyEditor = legacyPrefs.edit();
                for (String key : allContent.keySet()) {
                    Object value = allContent.get(key);
                    putValue(legacyEditor, key, value);
                }
                legacyEditor.commit();
            }
        }

    }

    /**
     * True if either store holds the key; the legacy store is checked first.
     */
    @Override
    public boolean contains(String key) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            return true;
        }
        if (currentPrefs != null) {
            return currentPrefs.contains(key);
        }
        return false;
    }

    /**
     * Returns false when there is no legacy store, so read methods then skip writing back to it.
     */
    public final boolean isMissingFromLegacy(String key) {
        if (legacyPrefs != null) {
            return !legacyPrefs.contains(key);
        }
        return false;
    }

    /**
     * Either wrapped editor may be null when its store is absent; MergedEditor checks each before
     * use.
     */
    @Override
    public Editor edit() {
        SharedPreferences.Editor editorA = legacyPrefs != null ? legacyPrefs.edit() : null;
        Editor editorB = currentPrefs != null ? currentPrefs.edit() : null;
        return new MergedEditor(editorA, editorB);
    }

    /**
     * Returns false when there is no file store, which keeps read methods from writing to it.
     */
    public final boolean isMissingFromCurrent(String key) {
        if (currentPrefs != null) {
            return !currentPrefs.contains(key);
        }
        return false;
    }

    @Override
    public Map<String, ?> getAll() {
        HashMap<String, Object> merged = new HashMap<>();
        if (currentPrefs != null) {
            merged.putAll(currentPrefs.getAll());
        }
        if (legacyPrefs != null) {
            merged.putAll(legacyPrefs.getAll());
        }
        return merged;
    }

    @Override
    public boolean getBoolean(String key, boolean value) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            boolean legacyValue = legacyPrefs.getBoolean(key, value);
            if (isMissingFromCurrent(key)) {
                currentPrefs.edit().putBoolean(key, legacyValue).commit();
            }

            return legacyValue;
        }

        if (currentPrefs != null) {
            value = currentPrefs.getBoolean(key, value);
            if (currentPrefs.contains(key) && isMissingFromLegacy(key)) {
                legacyPrefs.edit().putBoolean(key, value).commit();
            }
        }
        return value;
    }

    @Override
    public float getFloat(String key, float value) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            float legacyValue = legacyPrefs.getFloat(key, value);
            if (isMissingFromCurrent(key)) {
                currentPrefs.edit().putFloat(key, legacyValue).commit();
            }

            return legacyValue;
        }
        if (currentPrefs != null) {
            value = currentPrefs.getFloat(key, value);
            if (currentPrefs.contains(key) && isMissingFromLegacy(key)) {
                legacyPrefs.edit().putFloat(key, value).commit();
            }
        }
        return value;
    }

    @Override
    public int getInt(String key, int value) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            int legacyValue = legacyPrefs.getInt(key, value);
            if (isMissingFromCurrent(key)) {
                currentPrefs.edit().putInt(key, legacyValue).commit();
            }

            return legacyValue;
        }

        if (currentPrefs != null) {
            value = currentPrefs.getInt(key, value);
            if (currentPrefs.contains(key) && isMissingFromLegacy(key)) {
                legacyPrefs.edit().putInt(key, value).commit();
            }
        }
        return value;
    }

    @Override
    public long getLong(String key, long value) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            long legacyValue = legacyPrefs.getLong(key, value);
            if (isMissingFromCurrent(key)) {
                currentPrefs.edit().putLong(key, legacyValue).commit();
            }

            return legacyValue;
        }

        if (currentPrefs != null) {
            value = currentPrefs.getLong(key, value);
            if (currentPrefs.contains(key) && isMissingFromLegacy(key)) {
                legacyPrefs.edit().putLong(key, value).commit();
            }
        }
        return value;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String value) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            String legacyValue = legacyPrefs.getString(key, value);
            if (isMissingFromCurrent(key)) {
                currentPrefs.edit().putString(key, legacyValue).commit();
            }

            return legacyValue;
        }

        if (currentPrefs != null) {
            value = currentPrefs.getString(key, value);
            if (currentPrefs.contains(key) && isMissingFromLegacy(key)) {
                legacyPrefs.edit().putString(key, value).commit();
            }
        }
        return value;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (legacyPrefs != null) {
            legacyPrefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> values) {
        if (legacyPrefs != null && legacyPrefs.contains(key)) {
            Set<String> legacyValue = legacyPrefs.getStringSet(key, values);
            if (isMissingFromCurrent(key)) {
                currentPrefs.edit().putStringSet(key, legacyValue).commit();
            }

            return legacyValue;
        }

        if (currentPrefs != null) {
            values = currentPrefs.getStringSet(key, values);
            if (currentPrefs.contains(key) && isMissingFromLegacy(key)) {
                legacyPrefs.edit().putStringSet(key, values).commit();
            }
        }
        return values;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (legacyPrefs != null) {
            legacyPrefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    /**
     * Sends each change to the file-store editor first and then to the legacy editor, and returns
     * itself so calls can be chained.
     */
    public static class MergedEditor implements Editor {
        public Editor legacyEditor;

        public Editor currentEditor;

        public MergedEditor(Editor editorA, Editor editorB) {
            legacyEditor = editorA;
            currentEditor = editorB;
        }

        @Override
        public void apply() {
            // Both writes are asynchronous; neither waits for the other.
            if (currentEditor != null) {
                currentEditor.apply();
            }
            if (legacyEditor != null) {
                legacyEditor.apply();
            }
        }

        @Override
        public Editor clear() {
            if (currentEditor != null) {
                currentEditor.clear();
            }
            if (legacyEditor != null) {
                legacyEditor.clear();
            }
            return this;
        }

        @Override
        public boolean commit() {
            if (currentEditor != null) {
                currentEditor.commit();
            }

            if (legacyEditor != null) {
                return legacyEditor.commit();
            }

            return false;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            if (currentEditor != null) {
                currentEditor.putBoolean(key, value);
            }
            if (legacyEditor != null) {
                legacyEditor.putBoolean(key, value);
            }
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            if (currentEditor != null) {
                currentEditor.putFloat(key, value);
            }
            if (legacyEditor != null) {
                legacyEditor.putFloat(key, value);
            }
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            if (currentEditor != null) {
                currentEditor.putInt(key, value);
            }
            if (legacyEditor != null) {
                legacyEditor.putInt(key, value);
            }
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            if (currentEditor != null) {
                currentEditor.putLong(key, value);
            }
            if (legacyEditor != null) {
                legacyEditor.putLong(key, value);
            }
            return this;
        }

        @Override
        public Editor putString(String key, @Nullable String value) {
            if (currentEditor != null) {
                currentEditor.putString(key, value);
            }
            if (legacyEditor != null) {
                legacyEditor.putString(key, value);
            }
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            if (currentEditor != null) {
                currentEditor.putStringSet(key, values);
            }
            if (legacyEditor != null) {
                legacyEditor.putStringSet(key, values);
            }
            return this;
        }

        @Override
        public Editor remove(String key) {
            if (currentEditor != null) {
                currentEditor.remove(key);
            }
            if (legacyEditor != null) {
                legacyEditor.remove(key);
            }
            return this;
        }
    }
}
