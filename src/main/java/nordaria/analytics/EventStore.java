/*
 * Buffers analytics records (logins, installations, sessions, events, per-day event counters and
 * error traces) in SQLite tables through the shared dbHelper, which initDbHelper must create
 * first. Insert methods write one row each. Load methods read the oldest rows up to a cap and put
 * the highest _id read into the PagedList cursor. Delete methods remove every row at or below a
 * given _id, so a load followed by a delete with that cursor clears the rows the load returned and
 * any lower ids. trimStorage limits growth by emptying oversized tables and dropping rows older
 * than thirty days. Every method except trimTable is static synchronized on the class and opens
 * and closes its own database handle, so those calls run one at a time.
 */
package nordaria.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import nordaria.model2.CityInfo;
import nordaria.model2.ClientInfo;
import nordaria.model2.FileEntry;
import nordaria.model2.KeyValue;
import nordaria.model2.Notice;
import nordaria.model2.PagedList;
import nordaria.model2.Record;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
	/**
	 * Set only by initDbHelper. While it is null, each method fails at dbHelper.helper inside its
	 * try block, prints the exception and falls back to its default result.
	 */
	public static AnalyticsDatabase dbHelper = null;

    /* ===================================== SELECT ===================================== */

	public synchronized static PagedList<Notice> loadLogins() {
		// Reads tab_login oldest first by _id, at most count rows. Column 0 is _id, and columns 1
		// to 4 fill time, uid, netMode and the reinstall flag.
		PagedList<Notice> result = new PagedList<Notice>();
		List<Notice> items = new ArrayList<Notice>();
		final int count = 1000;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openReadable();
			Cursor cursor = db.query("tab_login", null, null, null, null, null, "_id ASC");
			// On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and the list stays empty.
			cursor.moveToFirst();
			int n = 0;
			// n is incremented before the comparison, so with count 1000 rows 1 to 1000 are read.
			// Checking for a 1001st row ends the loop even if more rows remain.
			while (!cursor.isAfterLast() && ++n <= count) {
				final Notice item = new Notice();
				item.time                 = cursor.getLong(1);
				item.uid                  = cursor.getString(2);
				item.netMode              = cursor.getInt(3);
				// insertLogin stores this flag as 1 or 0 in the recall column, and any other value
				// reads as false.
				item.reinstall            = (cursor.getInt(4) == 1);
				long id = cursor.getLong(0);
				// Keeps the largest _id seen. Because rows arrive in ascending order, ids 5, 6 and
				// 9 leave cursor at 9.
				if (id > result.cursor) {
					result.cursor = id;
				}
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			// The list is attached only after the loop completes, so if an exception is thrown,
			// result is still returned without this list.
			result.items = items;
			Logger2.log(TAG, "Get Login list:" + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Closing in finally releases the handle on success and on failure alike.
				db.close();
			}
		}
		return result;
    }

	public synchronized static PagedList<ClientInfo> loadInstallations() {
		// Same paging as loadLogins, over tab_installation. Columns 1 to 5 fill createdAt, uid,
		// netMode, versionName and channel.
		PagedList<ClientInfo> result = new PagedList<ClientInfo>();
		List<ClientInfo> items = new ArrayList<ClientInfo>();
		final int count = 1000;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openReadable();
			Cursor cursor = db.query("tab_installation", null, null, null, null, null, "_id ASC");
			cursor.moveToFirst();
			int n = 0;
			while (!cursor.isAfterLast() && ++n <= count) {
				final ClientInfo item     = new ClientInfo();
				item.createdAt        = cursor.getLong(1);
				item.uid              = cursor.getString(2);
				item.netMode          = cursor.getInt(3);
				item.versionName      = cursor.getString(4);
				item.channel          = cursor.getString(5);
				long id = cursor.getLong(0);
				if (id > result.cursor) {
					result.cursor = id;
				}
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			result.items = items;
			Logger2.log(TAG, "Get Installation list:" + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
    }

	public synchronized static PagedList<FileEntry> loadSessions() {
		// Same 1000-row paging, over tab_session. Column 3 is skipped, and uid comes from column
		// 4.
		PagedList<FileEntry> result = new PagedList<FileEntry>();
		List<FileEntry> items = new ArrayList<FileEntry>();
		final int count = 1000;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openReadable();
			Cursor cursor = db.query("tab_session", null, null, null, null, null, "_id ASC");
			cursor.moveToFirst();
			int n = 0;
			while (!cursor.isAfterLast() && ++n <= count) {
				final FileEntry item      = new FileEntry();
				item.beginTime        = cursor.getLong(1);
				item.endTime          = cursor.getLong(2);
				item.uid              = cursor.getString(4);
				// Overwritten on each row instead of compared. Because the order is ascending by
				// _id, the final value is still the highest _id read.
				result.cursor             = cursor.getLong(0);
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			result.items = items;
			Logger2.log(TAG, "Get Session list:" + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
    }

	public synchronized static PagedList<CityInfo> loadEvents() {
		// Same 1000-row paging, over tab_event. Columns 1 to 9 fill id, module, uid, netMode,
		// time, session, label, params and extentData, in that order.
		PagedList<CityInfo> result = new PagedList<CityInfo>();
		List<CityInfo> items = new ArrayList<CityInfo>();
		final int count = 1000;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openReadable();
			Cursor cursor = db.query("tab_event", null, null, null, null, null, "_id ASC");
			cursor.moveToFirst();
			int n = 0;
			while (!cursor.isAfterLast() && ++n <= count) {
				final CityInfo item = new CityInfo();
				item.id                   = cursor.getInt(1);
				item.module               = cursor.getInt(2);
				item.uid                  = cursor.getString(3);
				item.netMode              = cursor.getInt(4);
				item.time                 = cursor.getLong(5);
				item.session              = cursor.getLong(6);
				item.label                = cursor.getString(7);
				item.params               = cursor.getString(8);
				item.extentData           = cursor.getString(9);
				result.cursor             = cursor.getLong(0);
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			result.items = items;
			Logger2.log(TAG, "Get Event list:" + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
    }

	public synchronized static PagedList<KeyValue> loadExceptions() {
		// Capped at 200 rows per load instead of the 1000 used by the other loaders.
		PagedList<KeyValue> result = new PagedList<KeyValue>();
		List<KeyValue> items = new ArrayList<KeyValue>();
		final int count = 200;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openReadable();
			Cursor cursor = db.query("tab_error", null, null, null, null, null, "_id ASC");
			cursor.moveToFirst();
			int n = 0;
			while (!cursor.isAfterLast() && ++n <= count) {
				final KeyValue item       = new KeyValue();
				item.stackTrace           = cursor.getString(1);
				item.time                 = cursor.getLong(2);
				item.versionName          = cursor.getString(3);
				result.cursor             = cursor.getLong(0);
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			result.items = items;
			Logger2.log(TAG, "Get Exception list:" + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
    }

	public synchronized static PagedList<Record> loadAccumulatedEvents() {
		// Same paging, over tab_eventacc. Column 5 is skipped, and column 6 is the acc counter
		// that insertAccumulatedEvent increments.
		PagedList<Record> result = new PagedList<Record>();
		List<Record> items = new ArrayList<Record>();
		final int count = 1000;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openReadable();
			Cursor cursor = db.query("tab_eventacc", null, null, null, null, null, "_id ASC");
			cursor.moveToFirst();
			int n = 0;
			while (!cursor.isAfterLast() && ++n <= count) {
				final Record item = new Record();
				item.id                   = cursor.getInt(1);
				item.module               = cursor.getInt(2);
				item.label                = cursor.getString(3);
				item.startTime            = cursor.getLong(4);
				item.acc                  = cursor.getInt(6);
				result.cursor             = cursor.getLong(0);
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			result.items = items;
			Logger2.log(TAG, "Get Accumulated Event list:" + items.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
    }

    /* ===================================== DELETE ===================================== */

	public synchronized static void deleteLogins(long id) {
		// Deletes every tab_login row with _id at or below id. The number of deleted rows is only
		// logged and is not returned.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			int del = db.delete("tab_login", "_id<=?", new String[]{String.valueOf(id)});
			Logger2.log(TAG, "Delete Login " + del);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	public synchronized static void deleteInstallations(long id) {
		// Same range delete as deleteLogins, on tab_installation.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			int del = db.delete("tab_installation", "_id<=?", new String[]{String.valueOf(id)});
			Logger2.log(TAG, "Delete Installation " + del);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	public synchronized static void deleteSessions(long id) {
		// Same range delete as deleteLogins, on tab_session.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			int del = db.delete("tab_session", "_id<=?", new String[]{String.valueOf(id)});
			Logger2.log(TAG, "Delete Session " + del);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	public synchronized static void deleteEvents(long id) {
		// Same range delete as deleteLogins, on tab_event.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			int del = db.delete("tab_event", "_id<=?", new String[]{String.valueOf(id)});
			Logger2.log(TAG, "Delete Event " + del);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	public synchronized static void deleteExceptions(long id) {
		// Same range delete as deleteLogins, on tab_error.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			int del = db.delete("tab_error", "_id<=?", new String[]{String.valueOf(id)});
			Logger2.log(TAG, "Delete Exception " + del);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	public synchronized static void deleteAccumulatedEvents(long id) {
		// Same range delete as deleteLogins, on tab_eventacc.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			int del = db.delete("tab_eventacc", "_id<=?", new String[]{String.valueOf(id)});
			Logger2.log(TAG, "Delete Accumulated Event " + del);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

    /* ===================================== INSERT ===================================== */

	public synchronized static boolean insertLogin(Notice item) {
		// Returns false both when insert reports -1 and when an exception is thrown. A null or
		// empty uid leaves the uid column out of the row.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			ContentValues cv = new ContentValues();
			cv.put("millis", item.time);
			if (!TextUtils.isEmpty(item.uid)) {
				cv.put("uid", item.uid);
			}
			cv.put("netmode", item.netMode);
			// reinstall is stored as 1 or 0, and loadLogins maps it back by comparing the value
			// with 1.
			cv.put("recall", item.reinstall ? 1 : 0);
			long id = db.insert("tab_login", null, cv);
			if (id == -1) {
				Logger2.log(TAG, "Insert login id:" + id);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
    }

	/**
	 * Unlike the other optional columns, an empty versionName is stored as "" rather than omitted.
	 * Returns true only when insert yields a row id.
	 */
	public synchronized static boolean insertInstallation(ClientInfo item) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			ContentValues cv = new ContentValues();
			cv.put("millis", item.createdAt);
			if (!TextUtils.isEmpty(item.uid)) {
				cv.put("uid", item.uid);
			}
			cv.put("netmode", item.netMode);
			if (!TextUtils.isEmpty(item.versionName)) {
				cv.put("versionname", item.versionName);
			} else {
				cv.put("versionname", "");
			}
			if (!TextUtils.isEmpty(item.channel)) {
				cv.put("channel", item.channel);
			}
			// A result of -1 means no row was written, so control falls through to the final
			// return false.
			long                  id = db.insert("tab_installation", null, cv);
			if (id != -1) {
				Logger2.log(TAG,"Insert installation id:" + id);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
    }

	/**
	 * Nothing is written or kept while the session switch is off. The millis column gets the insertion time
	 * rather than begintime, so trimTable ages session rows from when they were stored.
	 */
	public synchronized static void insertSession(FileEntry item) {
		if (!AnalyticsConfig2.isSessionSwitchOn()) {
			Logger2.log(TAG, "Switch Session: Close.");
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			ContentValues cv = new ContentValues();
			cv.put("begintime", item.beginTime);
			cv.put("endtime", item.endTime);
			long date = System.currentTimeMillis();
			cv.put("millis", date);
			if (!TextUtils.isEmpty(item.uid)) {
				cv.put("uid", item.uid);
			}
			// The new id is only logged, so a failed insert returning -1 is not reported to the
			// caller.
			long      id = db.insert("tab_session", null, cv);
			Logger2.log(TAG, "Insert Session id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	/**
	 * Dropped without a write while the exception switch is off.
	 */
	public synchronized static void insertException(KeyValue exception) {
		if (!AnalyticsConfig2.isExceptionSwitchOn()) {
			Logger2.log(TAG, "Switch Exception: Close.");
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			ContentValues cv = new ContentValues();
			// log and millis are always put into the row; only versionName is left out when it is
			// empty.
			cv.put("log",                exception.stackTrace);
			cv.put("millis",             exception.time);
			if (!TextUtils.isEmpty(exception.versionName)) {
				cv.put("versionname",    exception.versionName);
			}
            long id = db.insert("tab_error", null, cv);
			Logger2.log(TAG, "Insert Exception id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	/**
	 * Keeps one counter row per id, module, label and day. A repeat on the same day bumps acc
	 * instead of adding a row. Dropped while the event switch is off.
	 */
	public synchronized static void insertAccumulatedEvent(Record item) {
		if (!AnalyticsConfig2.isEventSwitchOn()) {
			Logger2.log(TAG, "Switch Accumulated Event: Close.");
			return;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.helper.openWritable();
			long date          = System.currentTimeMillis();
            // truncate to the start of the current (UTC) day
            date = date - date % 86400000;
			// Looks up today's counter by matching all four keys, with daymillis as the day start.
			// For example, a time of 90000000 loses its remainder 3600000 and becomes 86400000, so
			// any later call on that UTC day matches the same row. Ordering by _id DESC means the
			// newest match is the one updated if duplicates exist.
			cursor = db.query("tab_eventacc", null, "id=? and module=? and label=? and daymillis =?", new String[]{ String.valueOf(item.id), String.valueOf(item.module), item.label, String.valueOf(date) }, null, null, "_id DESC");
			if (cursor.moveToFirst()) {
				long id           = cursor.getLong(0);
				// Column 6 is acc, the same index that loadAccumulatedEvents reads.
				int count         = cursor.getInt(6);
				count++;
				// The counter saturates at 10000: a row already at 10000 is written back as 10000,
				// not 10001.
				if (count > 10000) {
					count = 10000;
				}
				ContentValues cv = new ContentValues();
				cv.put("acc", count);
				db.update("tab_eventacc", cv, "_id=?", new String[]{String.valueOf(id)});
				Logger2.log(TAG, "Update accumulated event id:" + id + ", count " + count);
			}
			else {
				ContentValues cv = new ContentValues();
				cv.put("id", item.id);
				cv.put("module", item.module);
				cv.put("label", item.label);
				// millis takes the first occurrence's startTime, and trimTable ages counter rows
				// by this value, while later calls match on daymillis.
				cv.put("millis", item.startTime);
				cv.put("acc", 1);
				cv.put("daymillis", date);
				long id       = db.insert("tab_eventacc", null, cv);
				Logger2.log(TAG, "Insert accumulated event id:" + id);
			}
			// The cursor is closed here; if an exception skips this, the finally block closes it.
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
    }

	/**
	 * Dropped while the event switch is off, the same switch as accumulated events. The millis column
	 * takes time, so trimTable ages event rows by that value.
	 */
	public synchronized static void insertEvent(CityInfo item) {
		if (!AnalyticsConfig2.isEventSwitchOn()) {
			Logger2.log(TAG, "Switch Event: Close.");
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.helper.openWritable();
			ContentValues cv = new ContentValues();
			cv.put("id", item.id);
			cv.put("module", item.module);
			if (!TextUtils.isEmpty(item.uid)) {
				cv.put("uid",        item.uid);
			}
			cv.put("netmode", item.netMode);
			cv.put("millis", item.time);
			cv.put("session",             item.session);
			// A null or empty label, params or extentData leaves that column out of the row.
			if (!TextUtils.isEmpty(item.label)) {
				cv.put("label",            item.label);
			}
			if (!TextUtils.isEmpty(item.params)) {
				cv.put("params",           item.params);
			}
			if (!TextUtils.isEmpty(item.extentData)) {
				cv.put("extentdata",       item.extentData);
			}
            // The id is only logged, so the caller cannot tell whether the insert succeeded.
            long id       = db.insert("tab_event", null, cv);
			Logger2.log(TAG, "Insert event id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

    /* ===================================== MANAGE ===================================== */

	public synchronized static void initDbHelper() {
		// Builds the shared helper from AnalyticsConfig.appContext. Calling this again replaces
		// dbHelper with a new instance.
		Context con = AnalyticsConfig.appContext;
		dbHelper = new AnalyticsDatabase(con);
    }

	public synchronized static void trimStorage() {
		// Trims every table, passing AnalyticsConfig.appContext as the context argument.
		Context con = AnalyticsConfig.appContext;
		trimAllTables(con);
    }

	public synchronized static void trimAllTables(Context con) {
		SQLiteDatabase db = null;
		try {
			// One writable handle is shared by all six trims. If one trim throws, the tables after
			// it in this order are skipped for this run.
			db = dbHelper.helper.openWritable();
			trimTable("tab_event", db);
			trimTable("tab_eventacc", db);
			trimTable("tab_error", db);
			trimTable("tab_session", db);
			trimTable("tab_login", db);
			trimTable("tab_installation", db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
    }

	/**
	 * Not synchronized itself. trimAllTables calls it while holding the class lock, using a handle
	 * that trimAllTables opens and closes; this method never closes db.
	 */
	public static void trimTable(String tb, SQLiteDatabase db) {
		Logger2.log(TAG, "Verify Table:" + tb);
        SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + tb);
        long bookCount            = statement.simpleQueryForLong();
        statement.close();
        long maxRecords    = 10000;
        // Above 10000 rows the whole table is emptied, not trimmed down to the limit, and the age
        // pass is skipped. For example, 10001 rows leave 0.
        if (bookCount > maxRecords) {
            Logger2.log(TAG, "Table :" + bookCount + ", Clean.");
            db.delete(tb, null, null);
            return;
        }
        // 2592000000 ms is 30 × 86400000, and rows whose millis is below the cutoff are removed.
        long cutoffDateMs = System.currentTimeMillis() - 2592000000L;  // 30 days before now
        // Clamped so that a clock reading less than 30 days after the epoch never gives a negative
        // bound.
        if (cutoffDateMs < 0L) {
            cutoffDateMs = 0L;
        }
        int del           = db.delete(tb, "millis<?", new String[]{String.valueOf(cutoffDateMs)});
        Logger2.log(TAG, "Table delete time out row " + del);
    }

    /**
     * Log tag shared by every Logger2 call in this class.
     */
    private final static String TAG = "9Analytics";
}
