/*
 * Gives ContentProvider subclasses default answers for all five data operations: queries, inserts
 * and MIME type lookups return null, and updates and deletes report zero affected rows.
 */
package com.ralrazo.Ctrl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

public abstract class BasePreferencesProvider extends ContentProvider {

    /**
     * Callers of a query that no subclass overrides get a null cursor, not an exception.
     */
    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        return null;
    }
}
