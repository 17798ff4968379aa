package nordaria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind PreferencesProvider: one "preferences" table of key/value rows.
 */
public class PreferencesOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "preferences.db";
    public static final int DB_VERSION = 1;

    private static PreferencesOpenHelper instance;

    public static synchronized PreferencesOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private PreferencesOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key TEXT UNIQUE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate yet.
    }
}
