/*
 * Exposes a single preferences SQLite table through a content provider, with the base class doing
 * the database work against the helper returned by getOpenHelper. Two URI shapes are recognised:
 * the table path (code 0) and the table path followed by a numeric row id (code 1). buildQuery
 * maps a URI to the table, the id column, a default order and a selection. For row URIs that
 * selection puts an id filter in front of the caller's own. Any other URI makes buildQuery throw
 * IllegalArgumentException.
 */
package com.ralrazo.UI.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralrazo.UI.provider.base.BaseContentProvider;

import nordaria.database.PreferencesOpenHelper;

public class PreferencesProvider extends BaseContentProvider {

	/**
	 * Shared matcher filled once in the static block; codes 0 and 1 are the values buildQuery and
	 * getType switch on, and unmatched URIs give NO_MATCH.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("com.dalneno.PetWeather.provider", "preferences", 0);
		// The # wildcard matches only numeric segments, so a row id reaching buildQuery consists
		// of digits.
		uriMatcher.addURI("com.dalneno.PetWeather.provider", "preferences/#", 1);
	}

	@Override
	public SQLiteOpenHelper getOpenHelper() {
		return PreferencesOpenHelper.getInstance(getContext());
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		return super.bulkInsert(uri, values);
	}

	@Override
	public BaseContentProvider.QueryParams buildQuery(Uri uri,
			String selection, String[] selectionArgs) {
		BaseContentProvider.QueryParams queryParams = new BaseContentProvider.QueryParams();

		String id = null;
		int matchIndex = uriMatcher.match(uri);
		if (matchIndex == 0 || matchIndex == 1) {
			queryParams.table = "preferences";
			queryParams.idColumn = "_id";
			queryParams.tablesWithJoins = "preferences";
			// Orders by the id column qualified with the table name, giving "preferences._id".
			queryParams.orderBy = ((String) queryParams.tablesWithJoins + "._id");
			if (matchIndex == 1) {
				id = uri.getLastPathSegment();
			}
		} else {

			throw new IllegalArgumentException("The uri '" + uri
					+ "' is not supported by this ContentProvider");
		}
		// Example: for .../preferences/7 with selection "name=?" the result is "preferences._id=7
		// and (name=?)", and with no selection it is just "preferences._id=7". Wrapping the
		// caller's clause in parentheses keeps an OR inside it from escaping the id filter.
		if (id != null) {

			if (selection != null) {
				queryParams.selection = (queryParams.table + "." + queryParams.idColumn + "=" + id + " and ("
						+ selection + ")");
			} else {
				queryParams.selection = (queryParams.table + "." + queryParams.idColumn + "=" + id);
			}
		} else {
			// Table URIs pass the caller's selection through unchanged, including null.
			queryParams.selection = selection;
		}
		return queryParams;
	}

	@Override
	public int delete(Uri uri, String selection,String[] selectionArgs) {
		return super.delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Returns a directory MIME type for the table URI, an item type for a row URI, and null
		// for anything else.
		switch (uriMatcher.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/preferences";
		case 1:
			return "vnd.android.cursor.item/preferences";

		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return super.insert(uri, values);
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		return super
				.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values,String selection, String[] selectionArgs) {
		return super.update(uri, values, selection, selectionArgs);
	}
}
