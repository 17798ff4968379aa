/*
 * Stores AppTask records in the SQLite table download_info and keeps that table's columns current.
 * Each DAO call opens a fresh DownloadDatabaseHelper, or uses a helper passed in, and closes the
 * database when done. fillValues maps AppTask getters to columns and readTask maps columns back,
 * so the two must stay in step. Schema checks search the CREATE text kept in sqlite_master, and
 * missing columns are added with ALTER TABLE during upgrade. Errors are caught and logged rather
 * than thrown.
 */
package nordaria.download3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nordaria.log.LogConfig;
import nordaria.support.DebugLogger;
import nordaria.taskinfo.AppTask;

import java.util.ArrayList;

public class DownloadDbUtils {

    /**
     * Adds the shared download columns to any table name given.
     */
    public static void upgradeTable(String tableName, SQLiteDatabase db) {
        addDownloadColumns(tableName, db);
    }

    /**
     * This is the same substring test as hasSchemaText, so a column whose name contains the
     * searched text also counts as present.
     */
    public static boolean hasColumnDef(SQLiteDatabase db, String tableName, String columnDef) {
        return hasSchemaText(db, tableName, columnDef);
    }

    /**
     * Returns true when the sqlite_master row for tableName has a CREATE statement containing the
     * text. LIKE ignores ASCII case, and '_' in the text matches any single character. Any
     * exception, or no row, gives false.
     */
    public static boolean hasSchemaText(SQLiteDatabase db, String tableName, String like) {
        boolean hasColumn = false;
        try {
            // For tableName "download_info" and text "suffix", the pattern is "%suffix%".
            Cursor c = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName,
                    "%" + like + "%"});
            if (c != null && c.moveToFirst()) {
                hasColumn = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return hasColumn;
    }

    /**
     * Checks and adds each of five columns on its own, so a table missing only some of them gets
     * just those. Existing rows take the DEFAULT: -1 for the two times and down_state, 0 for
     * error_count, NULL for suffix.
     */
    public static void addDownloadColumns(String tableName, SQLiteDatabase db) {
        if (!hasSchemaText(db, tableName, "create_time")) {
            // tableName goes into the SQL unquoted, so it must be a valid table identifier.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN ["
                    + "create_time" + "] INT64 DEFAULT (-1);");
        }
        // 2.是否已经存在完成时间字段 finish_time
        if (!hasSchemaText(db, tableName, "finish_time")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN ["
                    + "finish_time" + "] INT64 DEFAULT (-1);");
        }
        // 3.是否已经存在下载状态字段 down_state
        if (!hasSchemaText(db, tableName, "down_state")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN ["
                    + "down_state" + "] INT DEFAULT (-1);");
        }
        // 4.是否已经存在后缀名字段 suffix
        if (!hasSchemaText(db, tableName, "suffix")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN ["
                    + "suffix" + "] TEXT;");
        }
        // 5.是否已经存在出错次数字段 error_count
        if (!hasSchemaText(db, tableName, "error_count")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN ["
                    + "error_count" + "] INT DEFAULT (0);;");
        }
    }

    /**
     * Data-access methods for download_info. Column names do not match the AppTask getters they
     * store; the mapping is in fillValues and readTask.
     */
    public static class DownloadInfoDao {

        /**
         * IF NOT EXISTS makes repeat calls no-ops. rid is NOT NULL with ON CONFLICT FAIL, so a row
         * without rid is rejected. The table has no primary key, so uniqueness depends on
         * saveTaskWith updating before it inserts.
         */
        public static void createDownloadTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS [" + "download_info" + "] ([" + "rid"
                    + "] LARGEINT NOT NULL ON CONFLICT FAIL, ["
                    + "package_name" + "] TEXT, ["
                    + "name" + "] TEXT, ["
                    + "suffix" + "] TEXT, ["
                    + "url" + "] TEXT, ["
                    + "version_code" + "] INTEGER DEFAULT (0), ["
                    + "size" + "] INT64 DEFAULT (0),["
                    + "version_name" + "] TEXT, ["
                    + "down_id" + "] INT,["
                    + "down_type" + "] INT,["
                    + "down_from" + "] INT,["
                    + "down_version" + "] INT,["
                    + "down_state" + "] INT,["
                    + "error_count" + "] INT DEFAULT(0),["
                    + "request_flag" + "] INTEGER DEFAULT (0),["
                    + "create_time" + "] INT64 DEFAULT (-1),["
                    + "finish_time" + "] INT64 DEFAULT (-1),"
                    + "[" + "logo_url"
                    + "] TEXT"
                    + ");");
        }

        /**
         * Uses a new DownloadDatabaseHelper for each call.
         */
        public static synchronized int deleteTask(AppTask task) {
            return deleteTaskWith(task, new DownloadDatabaseHelper());
        }

        /**
         * Returns the number of rows deleted, or -1 if an exception occurs. The key is rid from
         * getVersion(), package_name from getUrl() and version_code.
         */
        public static synchronized int deleteTaskWith(AppTask task, SQLiteOpenHelper sq) {
            SQLiteDatabase db = null;
            int re = -1;
            try {
                db = sq.getWritableDatabase();
                re = db.delete("download_info", "rid = ? and package_name=? and version_code=?",
                        new String[]{String.valueOf(task.getVersion()), task.getUrl(), String.valueOf(task.getVersionCode())});
                // If the three-part match removes nothing, the delete retries without
                // version_code. For example, a row stored with version_code 3 is still removed for
                // a task now at 4, along with any other version of that rid and package.
                if (re == 0) {
                    re = db.delete("download_info", "rid = ? and package_name=?",
                            new String[]{String.valueOf(task.getVersion()), task.getUrl()});
                }
                DebugLogger.info("DataBaseHelper", "delete()::应用名称：" + task.getUrl() + "---re = " + re);
            } catch (Exception e) {
                e.printStackTrace();
                if (LogConfig.errorLogEnabled) {
                    DebugLogger.error("DownloadAppsSqliteHelper", e.toString());
                }
            } finally {
                if (db != null)
                    db.close();
            }
            return re;
        }

        /**
         * Writes fourteen columns but not create_time or finish_time, which callers add.
         * request_flag is 1 for a cancelled task and 0 otherwise.
         */
        public static void fillValues(ContentValues values, AppTask task) {
            values.put("rid", task.getVersion());
            values.put("package_name", task.getUrl());
            values.put("name", task.getDisplayName());
            values.put("version_code", task.getVersionCode());
            values.put("version_name", task.getChannel());
            values.put("logo_url", task.getExtraInfo());
            values.put("size", task.getSizeOnDisk());
            values.put("url", task.getSavePath());
            values.put("down_type", task.getDownType());
            values.put("down_id", task.getErrorCode());
            values.put("down_version", task.getRetryCount());
            values.put("down_state", task.getStage());
            values.put("suffix", task.getSuffix());
            values.put("request_flag", task.isCancelled() ? 1 : 0);
            values.put("error_count", task.getPriority());
            values.put("down_from", task.getFailCount());
        }

        /**
         * Expects a cursor over all columns, as queryAllTasks supplies. create_time is read into
         * totalSize and finish_time into lastModified, matching where saveTaskWith and
         * updateFinishTimeWith take them from.
         */
        public static void readTask(Cursor cursor, AppTask task) {
            task.setVersion(cursor.getInt(cursor.getColumnIndex("rid")));
            task.setUrl(cursor.getString(cursor.getColumnIndex("package_name")));
            task.setName(cursor.getString(cursor.getColumnIndex("name")));
            task.setChannel(cursor.getString(cursor.getColumnIndex("version_name")));
            task.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
            task.setSavePath(cursor.getString(cursor.getColumnIndex("url")));
            task.setExtraInfo(cursor.getString(cursor.getColumnIndex("logo_url")));
            task.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            task.setDownType(cursor.getInt(cursor.getColumnIndex("down_type")));
            task.setErrorCode(cursor.getInt(cursor.getColumnIndex("down_id")));
            task.setRetryCount(cursor.getInt(cursor.getColumnIndex("down_version")));
            task.setStage(cursor.getInt(cursor.getColumnIndex("down_state")));
            task.setTotalSize(cursor.getLong(cursor.getColumnIndex("create_time")));
            task.setLastModified(cursor.getLong(cursor.getColumnIndex("finish_time")));
            task.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
            task.setPriority(cursor.getInt(cursor.getColumnIndex("error_count")));
            task.setFailCount(cursor.getInt(cursor.getColumnIndex("down_from")));
            // Only the value 1 cancels the task; any other value leaves its state as it is.
            if (cursor.getInt(cursor.getColumnIndex("request_flag")) == 1) {
                task.cancel();
            }
        }

        /**
         * Uses a new DownloadDatabaseHelper for each call.
         */
        public static synchronized int saveTask(AppTask task) {
            return saveTaskWith(task, new DownloadDatabaseHelper());
        }

        /**
         * Update-then-insert on the three-part key. Returns the number of rows updated; if none,
         * it returns the new row id cast to int, or -1 when the insert fails or an exception
         * occurs early.
         */
        public static synchronized int saveTaskWith(AppTask appTask, SQLiteOpenHelper helper) {
            SQLiteDatabase database = null;
            int re = -1;
            try {
                // The current time becomes totalSize and create_time on every save, including
                // updates of an existing row. finish_time is not written, so a new row gets -1.
                appTask.setTotalSize(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                fillValues(values, appTask);
                values.put("create_time", appTask.getTotalSize());
                String[] whereValues = new String[]{String.valueOf(appTask.getVersion()), appTask.getUrl(), String.valueOf(appTask.getVersionCode())};
                database = helper.getWritableDatabase();
                re = database.update("download_info", values, "rid = ? and package_name=? and version_code=?",
                        whereValues);
                if (re < 1) {
                    re = (int) database.insert("download_info", null, values);
                }
                DebugLogger.info("DataBaseHelper", "insert()::应用名称：" + appTask.getUrl() + "---re = " + re);
            } catch (Exception e) {
                e.printStackTrace();
                if (LogConfig.errorLogEnabled) {
                    DebugLogger.error("DownloadAppsSqliteHelper", e.toString());
                }
            } finally {
                if (database != null)
                    database.close();
            }
            return re;
        }

        /**
         * Reads every row in no set order, since there is no ORDER BY. An error returns the tasks
         * read so far, which may be an empty list.
         */
        public static ArrayList<AppTask> queryAllTasks() {
            ArrayList<AppTask> tasks = new ArrayList<AppTask>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = new DownloadDatabaseHelper().getReadableDatabase();
                cursor = db.query("download_info", null, null, null, null, null, null);
                // A new cursor sits before the first row, so moveToNext visits every row, starting
                // with the first.
                while (cursor.moveToNext()) {
                    AppTask newTask = new AppTask();
                    readTask(cursor, newTask);
                    tasks.add(newTask);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (LogConfig.errorLogEnabled) {
                    DebugLogger.error("DownloadAppsSqliteHelper", ex.toString());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return tasks;
        }

        public static synchronized int updateFinishTime(AppTask task) {
            return updateFinishTimeWith(task, new DownloadDatabaseHelper());
        }

        /**
         * Writes all fillValues columns plus finish_time from getLastModified. It only updates and
         * never inserts, so it returns 0 when no row has the key; create_time is left unchanged.
         */
        public static synchronized int updateFinishTimeWith(AppTask task, SQLiteOpenHelper helper) {
            SQLiteDatabase db = null;
            int re = -1;
            try {
                ContentValues values = new ContentValues();
                fillValues(values, task);
                values.put("finish_time", task.getLastModified());
                db = helper.getWritableDatabase();
                re = db.update("download_info", values, "rid = ? and package_name"
                                + "=? and " + "version_code" + "=?",
                        new String[]{String.valueOf(task.getVersion()), task.getUrl(),
                                String.valueOf(task.getVersionCode())});
            } catch (Exception e) {
                e.printStackTrace();
                if (LogConfig.errorLogEnabled) {
                    DebugLogger.error("DownloadAppsSqliteHelper", e.toString());
                }
            } finally {
                if (db != null)
                    db.close();
            }
            return re;
        }

        /**
         * The version arguments are ignored. It always adds the shared columns, then request_flag
         * and down_from, if absent.
         */
        public static void addNewColumns(int newVersion, int oldVersion, SQLiteDatabase db) {

            DownloadDbUtils.upgradeTable("download_info", db);

            // Added columns default to 0, so existing rows read as not cancelled.
            if (!DownloadDbUtils.hasColumnDef(db, "download_info", "request_flag")) {
                db.execSQL("ALTER TABLE " + "download_info" + "  ADD COLUMN ["
                        + "request_flag" + "] INTEGER DEFAULT (0);");
            }

            if (!DownloadDbUtils.hasColumnDef(db, "download_info", "down_from")) {
                db.execSQL("ALTER TABLE " + "download_info" + "  ADD COLUMN ["
                        + "down_from" + "] INTEGER DEFAULT (0);");
            }
        }
    }
}
