/*
 * Defines the SQLite schema of the analytics store: six tables for errors, events, accumulated
 * events, sessions, logins and installations. Constructing AnalyticsDatabase builds a
 * DatabaseWrapper around an OpenHelper. Both helper classes route creation to createTables and
 * route upgrades to dropTables followed by createTables, so a schema upgrade discards every stored
 * row instead of migrating it.
 */
package nordaria.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalyticsDatabase {

    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            // Version 1. Raising this number makes SQLiteOpenHelper call onUpgrade on existing
            // databases, which here wipes and rebuilds all six tables.
            super(context, "91analytics_v4.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AnalyticsDatabase.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The drop must come first because the CREATE statements lack IF NOT EXISTS and would
            // fail on a table that already exists.
            AnalyticsDatabase.dropTables(db);
            AnalyticsDatabase.createTables(db);
        }
    }

    public static class DatabaseWrapper extends DatabaseHolder {

        public DatabaseWrapper(Context appContext) {
            super(new OpenHelper(appContext));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AnalyticsDatabase.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AnalyticsDatabase.dropTables(db);
            AnalyticsDatabase.createTables(db);
        }
    }

    public DatabaseWrapper helper;

    public AnalyticsDatabase(Context appContext) {
        initDatabaseHelper(appContext);
    }

    public static void createTables(SQLiteDatabase db) {
        createAllTables(db);
    }

    public static void dropTables(SQLiteDatabase db) {
        dropAllTables(db);
    }

    /**
     * None of these tables declares a foreign key, so the creation order carries no dependency.
     */
    public static void createAllTables(SQLiteDatabase db) {
        createErrorTable(db);
        createEventTable(db);
        createEventAccTable(db);
        createSessionTable(db);
        createLoginTable(db);
        createInstallationTable(db);
    }

    /**
     * IF EXISTS lets this succeed even when some of the tables were never created.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tab_error");
        db.execSQL("DROP TABLE IF EXISTS tab_event");
        db.execSQL("DROP TABLE IF EXISTS tab_eventacc");
        db.execSQL("DROP TABLE IF EXISTS tab_session");
        db.execSQL("DROP TABLE IF EXISTS tab_login");
        db.execSQL("DROP TABLE IF EXISTS tab_installation");
    }

    public static void createErrorTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER NOT NULL, versionname TEXT)");
    }

    public static void createEventTable(SQLiteDatabase db) {
        // id, module, millis and session are required for every event row, while uid, netmode,
        // label, params and extentdata may be null.
        db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, uid TEXT, netmode INTEGER, millis INTEGER NOT NULL, session INTEGER NOT NULL, label TEXT, params TEXT, extentdata TEXT)");
    }

    public static void createEventAccTable(SQLiteDatabase db) {
        // Each accumulated-event row needs id, module, millis, daymillis and acc; only label may
        // be null.
        db.execSQL("CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, label TEXT, millis INTEGER NOT NULL, daymillis INTEGER NOT NULL, acc INTEGER NOT NULL)");
    }

    public static void createSessionTable(SQLiteDatabase db) {
        // Each session row must have begintime, endtime and millis, while uid is optional.
        db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER NOT NULL, endtime INTEGER NOT NULL,millis INTEGER NOT NULL,uid TEXT)");
    }

    public static void createLoginTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,recall INTEGER)");
    }

    public static void createInstallationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tab_installation (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,versionname TEXT,channel TEXT)");
    }

    /**
     * Each call replaces helper with a fresh wrapper; the constructor is the only caller shown,
     * and it calls this once.
     */
    public final void initDatabaseHelper(Context appContext) {
        helper = new DatabaseWrapper(appContext);
    }
}
