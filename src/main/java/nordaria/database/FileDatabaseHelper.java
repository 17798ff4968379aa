package nordaria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class FileDatabaseHelper extends SQLiteOpenHelper {
    // When set, the database is opened from this file instead of the app's own database directory.
    public File cacheFile;

    public FileDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean useDefaultLocation) {
        super(context, name, factory, version);
        // When useDefaultLocation is true the cache file is null and the helper's default location
        // is used; otherwise the file is created under the database directory up front.
        this.cacheFile = useDefaultLocation ? null : CacheFiles.getOrCreateFile(CacheFiles.getDatabaseDir(), name);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        File file = this.cacheFile;
        // Opening the file directly skips the helper's version tracking, so onUpgrade is never
        // called on this path.
        SQLiteDatabase db = file == null ? super.getReadableDatabase() : SQLiteDatabase.openOrCreateDatabase(file, null);
        // onCreate runs on every open, not only on first creation, so anything it creates must
        // tolerate existing tables.
        onCreate(db);
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        File file = this.cacheFile;
        SQLiteDatabase db = file == null ? super.getWritableDatabase() : SQLiteDatabase.openOrCreateDatabase(file, null);
        onCreate(db);
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
