package com.nd.calendar.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the weather tables in the user database (User.db), kept at version 34 by DbUpgrader.
 */
public class CalendarProvider {

    /**
     * ListWeathInfo keeps one weather record per city code.
     */
    public static void createWeatherTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ListWeathInfo ("
                + "[iAutoCode] integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "[sCityCode] varchar(20) UNIQUE,"
                + "[sCityName] varchar(50),"
                + "[sWeatherInfo] text,"
                + "[iUpdateTime] integer DEFAULT 0)");
    }

    /**
     * Brings a database of an older schema version up to 34: the weather tables appeared with
     * it, so an older database gets them.
     */
    public static void upgradeDatabase(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 34) {
            createWeatherTables(db);
        }
    }
}
