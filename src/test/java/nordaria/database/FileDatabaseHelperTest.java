package nordaria.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S5: the file-cache DB lives under files/cl_jm_file/database and keeps its rows across opens. */
@RunWith(RobolectricTestRunner.class)
public class FileDatabaseHelperTest {

    @Test
    public void cacheDatabaseIsAFileUnderTheAppFolderAndKeepsRows() {
        Context context = RuntimeEnvironment.getApplication();
        CacheFiles.setContext(context);
        FileDatabaseHelper helper = new FileDatabaseHelper(context, "cache.db", null, 1, false) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS kv (k TEXT PRIMARY KEY, v TEXT)");
            }
        };
        File expected = new File(context.getFilesDir(), "cl_jm_file/database/cache.db");
        assertEquals(expected, helper.cacheFile);

        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO kv VALUES (?, ?)", new Object[] {"city", "101010100"});
        db.close();

        SQLiteDatabase again = helper.getReadableDatabase();
        Cursor c = again.rawQuery("SELECT v FROM kv WHERE k = ?", new String[] {"city"});
        assertTrue(c.moveToFirst());
        assertEquals("101010100", c.getString(0));
        c.close();
        again.close();
    }
}
