package nordaria.analytics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens a database through an SQLiteOpenHelper or, without one, directly from a path,
 * creating or upgrading it as needed.
 */
public abstract class DatabaseHolder {
    public static final String TAG="l";
    public int version;
    public SQLiteOpenHelper openHelper;
    // Database opened directly from path; may be writable or read-only.
    public SQLiteDatabase readOnlyDatabase=null;
    public DatabaseHolder(SQLiteOpenHelper openHelper) {
        this.openHelper=openHelper;
    }
    public String path;
    // Like SQLiteOpenHelper.getReadableDatabase, but falls back to opening the file
    // read-only if it can't be opened for writing.
    public synchronized SQLiteDatabase openReadable() {
        // With a helper, path, version and the cached handle are unused.
        if (openHelper!=null) {
            return openHelper.getReadableDatabase();
        }
        if (readOnlyDatabase!=null&&readOnlyDatabase.isOpen()) {
            return readOnlyDatabase;
        }
        try {
            return openWritable();
        } catch (SQLiteException e) {
            // Without a path there is no file to retry read-only, so the original failure
            // propagates.
            if (path==null) {
                throw e;
            }
            Log.e(TAG,"Couldn't open "+path+" for writing (will try read-only):",e);
        }
        SQLiteDatabase db=null;
        try {
            db=SQLiteDatabase.openDatabase(path,null,SQLiteDatabase.OPEN_READONLY);
            // A read-only file can't be created or upgraded, so any version mismatch, including 0
            // for an empty file, is an error.
            if (db.getVersion()!=version) {
                throw new SQLiteException("Can't upgrade read-only database from version "+
                        db.getVersion()+" to "+version+": "+path);
            }
            Log.w(TAG,"Opened "+path+" in read-only mode");
            readOnlyDatabase=db;
            return db;
        } finally {
            // Closes the handle unless it was kept, which happens after a version mismatch.
            if (db!=null&&db!=readOnlyDatabase) {
                db.close();
            }
        }
    }
    // Like SQLiteOpenHelper.getWritableDatabase: opens or creates the database at path
    // and creates or upgrades its schema to the expected version.
    public synchronized SQLiteDatabase openWritable() {
        if (openHelper!=null) {
            return openHelper.getWritableDatabase();
        }
        // A cached read-only handle is not reused here; a writable open is tried instead.
        if (readOnlyDatabase!=null&&
                readOnlyDatabase.isOpen()&&
                !readOnlyDatabase.isReadOnly()) {
            return readOnlyDatabase;
        }
        SQLiteDatabase db=null;
        try {
            db=SQLiteDatabase.openOrCreateDatabase(path,null);
            int version_=db.getVersion();
            if (version_!=version) {
                // The schema change and the new version commit together; if onCreate or
                // onUpgrade throws, the stored version stays as it was and the next open runs
                // them again.
                db.beginTransaction();
                try {
                    if (version_==0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db,version_,version);
                    }
                    db.setVersion(version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Throwable e) {
            if (db!=null) {
                db.close();
            }
            throw e;
        }
        // Closed only after the new handle is ready; close errors are ignored so the new handle is
        // still returned.
        if (readOnlyDatabase!=null) {
            // Replaced by the newly opened database.
            try {
                readOnlyDatabase.close();
            } catch (Exception ignored) {
            }
        }
        readOnlyDatabase=db;
        return db;
    }
    // Creates the schema in a database whose version is 0.
    public abstract void onCreate(SQLiteDatabase db);
    // Upgrades the schema from oldVersion to newVersion.
    public abstract void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);
}
