package nordaria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class FileDatabaseHelper extends SQLiteOpenHelper {
    // When set, the database is opened from this file instead of the app's own database directory.
    public File cacheFile;

    public FileDatabaseHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i, boolean z) {
        super(context, str, cursorFactory, i);
        // When z is true the cache file is null and the helper's default location is used;
        // otherwise the file is created under the database directory up front.
        this.cacheFile = z ? null : CacheFiles.getOrCreateFile(CacheFiles.getDatabaseDir(), str);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        File file = this.cacheFile;
        // Opening the file directly skips the helper's version tracking, so onUpgrade is never
        // called on this path.
        SQLiteDatabase openOrCreateDatabase = file == null ? super.getReadableDatabase() : SQLiteDatabase.openOrCreateDatabase(file, null);
        // onCreate runs on every open, not only on first creation, so anything it creates must
        // tolerate existing tables.
        onCreate(openOrCreateDatabase);
        return openOrCreateDatabase;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        File file = this.cacheFile;
        SQLiteDatabase openOrCreateDatabase = file == null ? super.getWritableDatabase() : SQLiteDatabase.openOrCreateDatabase(file, null);
        onCreate(openOrCreateDatabase);
        return openOrCreateDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
