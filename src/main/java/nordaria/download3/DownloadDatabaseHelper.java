/*
 * Opens the SQLite file "DOWNLOADDATA.db" at schema version 16 with the app context from
 * StorageInfo. It builds the download table on create and on downgrade. On upgrade it re-runs
 * creation and then adds any missing columns.
 */
package nordaria.download3;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nordaria.support.StorageInfo;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private final static int VERSION = 16;

    public DownloadDatabaseHelper() {
        super(StorageInfo.getAppContext(), "DOWNLOADDATA" + ".db", null, VERSION);
    }

    public final void createTables(SQLiteDatabase db) {
        DownloadDbUtils.DownloadInfoDao.createDownloadTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper passes the constructor's version as newVersion, so the VERSION branch
        // is the one that runs. CREATE TABLE IF NOT EXISTS keeps onCreate harmless on an existing
        // table.
        switch (newVersion) {
            case VERSION:
                onCreate(db);
                DownloadDbUtils.DownloadInfoDao.addNewColumns(newVersion, oldVersion, db);
                break;

            default:
                break;
        }

    }
}
