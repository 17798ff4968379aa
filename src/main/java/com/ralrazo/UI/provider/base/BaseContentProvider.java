package com.ralrazo.UI.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * A ContentProvider over one SQLite database. Subclasses name the database (getOpenHelper), map a
 * uri to its table and selection (buildQuery) and say whether writes are allowed (isReadOnly).
 */
public abstract class BaseContentProvider extends ContentProvider {

	/** Where a uri points: the table to write, the tables to read and the row selection. */
	public static class QueryParams {
		public String table;
		public String tablesWithJoins;
		public String idColumn;
		public String selection;
		public String orderBy;
	}

	public abstract SQLiteOpenHelper getOpenHelper();

	public abstract QueryParams buildQuery(Uri uri, String selection, String[] selectionArgs);

	public abstract boolean isReadOnly();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		QueryParams params = buildQuery(uri, selection, selectionArgs);
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(params.tablesWithJoins);
		String orderBy = sortOrder != null ? sortOrder : params.orderBy;
		Cursor cursor = builder.query(getOpenHelper().getReadableDatabase(), projection, params.selection,
				selectionArgs, null, null, orderBy);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkWritable(uri);
		QueryParams params = buildQuery(uri, null, null);
		long rowId = getOpenHelper().getWritableDatabase().insertOrThrow(params.table, null, values);
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		checkWritable(uri);
		QueryParams params = buildQuery(uri, null, null);
		SQLiteDatabase db = getOpenHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				db.insertOrThrow(params.table, null, value);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(uri);
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkWritable(uri);
		QueryParams params = buildQuery(uri, selection, selectionArgs);
		int count = getOpenHelper().getWritableDatabase().update(params.table, values, params.selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkWritable(uri);
		QueryParams params = buildQuery(uri, selection, selectionArgs);
		int count = getOpenHelper().getWritableDatabase().delete(params.table, params.selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	private void checkWritable(Uri uri) {
		if (isReadOnly()) {
			throw new UnsupportedOperationException("The uri '" + uri + "' is read-only");
		}
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}
}
