package nordaria.crash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The crash records waiting for upload, oldest first.
 */
public class CrashDatabase {

    public static final String DB_NAME = "crash_collection.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE = "crash_info";

    private final OpenHelper helper;
    private SQLiteDatabase database;

    public CrashDatabase(Context context) {
        helper = new OpenHelper(context.getApplicationContext());
    }

    public synchronized void open() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Stores the record and sets its id.
     */
    public synchronized long insertCrash(CrashInfo info) {
        open();
        ContentValues values = new ContentValues();
        values.put("crash_type", info.crashType);
        values.put("crash_time", info.crashTime);
        values.put("crash_stack_md5", info.crashStackMd5);
        values.put("crash_info", info.crashInfo);
        values.put("app_version", info.appVersion);
        values.put("android_sdk", info.androidSdk);
        values.put("android_release", info.androidRelease);
        values.put("language", info.language);
        values.put("network_type", info.networkType);
        info.id = database.insert(TABLE, null, values);
        return info.id;
    }

    /**
     * The oldest records, at most limit of them.
     */
    public synchronized List<CrashInfo> queryCrashes(int limit) {
        open();
        List<CrashInfo> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE, null, null, null, null, null, "_id ASC",
                String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                CrashInfo info = new CrashInfo();
                info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                info.crashType = cursor.getInt(cursor.getColumnIndexOrThrow("crash_type"));
                info.crashTime = cursor.getLong(cursor.getColumnIndexOrThrow("crash_time"));
                info.crashStackMd5 = cursor.getString(cursor.getColumnIndexOrThrow("crash_stack_md5"));
                info.crashInfo = cursor.getString(cursor.getColumnIndexOrThrow("crash_info"));
                info.appVersion = cursor.getString(cursor.getColumnIndexOrThrow("app_version"));
                info.androidSdk = cursor.getInt(cursor.getColumnIndexOrThrow("android_sdk"));
                info.androidRelease = cursor.getString(cursor.getColumnIndexOrThrow("android_release"));
                info.language = cursor.getString(cursor.getColumnIndexOrThrow("language"));
                info.networkType = cursor.getString(cursor.getColumnIndexOrThrow("network_type"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The collector acknowledges each crash by its crash_time, the one value of the row that the
     * report it was sent carries.
     */
    public synchronized void deleteCrashes(List<Long> ids) {
        open();
        database.beginTransaction();
        try {
            for (Long id : ids) {
                database.delete(TABLE, "crash_time = ?", new String[]{String.valueOf(id)});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " crash_type INTEGER, crash_time INTEGER, crash_stack_md5 TEXT, crash_info TEXT,"
                    + " app_version TEXT, android_sdk INTEGER, android_release TEXT, language TEXT,"
                    + " network_type TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
