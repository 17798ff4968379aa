package com.ralrazo.UI.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The preferences provider answers through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesProviderTest {

    private static final Uri TABLE = Uri.parse("content://com.dalneno.PetWeather.provider/preferences");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PreferencesProvider.class, "com.dalneno.PetWeather.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Uri put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return resolver.insert(TABLE, values);
    }

    private String valueOf(Uri uri, String key) {
        try (Cursor c = resolver.query(uri, new String[]{"value"}, "key=?", new String[]{key}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void insertQueryAndUpdateThroughTheResolver() {
        Uri a = put("city", "101010100");
        put("sound", "true");
        assertEquals("101010100", valueOf(a, "city"));

        // The table uri lists rows in id order.
        try (Cursor all = resolver.query(TABLE, null, "key in ('city','sound')", null, null)) {
            assertEquals(2, all.getCount());
            all.moveToFirst();
            assertEquals("city", all.getString(all.getColumnIndexOrThrow("key")));
        }

        ContentValues change = new ContentValues();
        change.put("value", "false");
        assertEquals(1, resolver.update(TABLE, change, "key=?", new String[]{"sound"}));
        assertEquals("false", valueOf(TABLE, "sound"));
        assertEquals("101010100", valueOf(TABLE, "city"));
    }

    @Test
    public void rowUriLimitsTheCallersSelectionToThatRow() {
        Uri a = put("a", "1");
        Uri b = put("b", "2");
        // The caller's OR stays inside the row: only row a is read and changed.
        try (Cursor c = resolver.query(a, null, "key='a' or key='b'", null, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues change = new ContentValues();
        change.put("value", "9");
        assertEquals(1, resolver.update(a, change, "key='a' or key='b'", null));
        assertEquals("9", valueOf(a, "a"));
        assertEquals("2", valueOf(b, "b"));

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(TABLE, ContentUris.parseId(b)), null, null));
        assertEquals(null, valueOf(TABLE, "b"));
    }

    @Test
    public void unknownPathIsRefused() {
        assertTrue(resolver.getType(Uri.parse("content://com.dalneno.PetWeather.provider/other")) == null);
        try {
            resolver.query(Uri.parse("content://com.dalneno.PetWeather.provider/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
