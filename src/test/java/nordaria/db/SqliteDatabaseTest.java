package nordaria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrazo.CommData.CityStruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nordaria.calendar.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled city DB is copied once per schema version and answers city-name queries. */
@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseTest {

    /** A city DB as the app bundles it: 北京 with its province and area. */
    private static File seedCityDb(Context context) {
        File source = new File(context.getCacheDir(), "customresult");
        SQLiteDatabase seed = SQLiteDatabase.openOrCreateDatabase(source, null);
        seed.execSQL("CREATE TABLE weather_prov (provcode TEXT, provname TEXT)");
        seed.execSQL("CREATE TABLE weather_area (areacode TEXT, provcode TEXT)");
        seed.execSQL("CREATE TABLE weather_city (citycode TEXT, cityname TEXT, areacode TEXT)");
        seed.execSQL("INSERT INTO weather_prov VALUES ('10101', '北京')");
        seed.execSQL("INSERT INTO weather_area VALUES ('1010101', '10101')");
        seed.execSQL("INSERT INTO weather_city VALUES ('101010100', '北京', '1010101')");
        seed.close();
        return source;
    }

    @Test
    public void copiesVersionedCityDbDropsOldVersionsAndFindsCities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = seedCityDb(context);
        File old = new File(FileUtils.getDbFilePath(context, FileUtils.buildDbFileName("CustomResult.db", 33)));
        assertTrue(old.createNewFile());

        SqliteDatabase db = new SqliteDatabase(context);
        assertTrue(db.copyAndOpen(new FileInputStream(source), "CustomResult.db", 34));

        assertTrue(new File(FileUtils.getDbFilePath(context, "CustomResult_34.db")).isFile());
        assertFalse(old.exists());
        CityQueryImpl query = new CityQueryImpl();
        query.setDb(db);
        ArrayList<CityStruct> cities = new ArrayList<>();
        assertTrue(query.queryCities("北京", cities));
        assertEquals(1, cities.size());
        assertEquals("101010100", cities.get(0).getCode());
        assertEquals("北京", cities.get(0).getProvName());
        assertFalse(query.queryCities("青丘", cities));
    }

    @Test
    public void aCopyBrokenMidwayIsCopiedAgainOnTheNextOpen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = seedCityDb(context);
        // The asset stream hands over the first 1024 bytes, then the read fails.
        InputStream broken = new InputStream() {
            final InputStream in = new FileInputStream(source);
            int left = 1024;
            @Override public int read() throws IOException {
                throw new IOException("read failed");
            }
            @Override public int read(byte[] b, int off, int len) throws IOException {
                if (left == 0) {
                    throw new IOException("read failed");
                }
                int n = in.read(b, off, Math.min(len, left));
                left -= n;
                return n;
            }
            @Override public void close() throws IOException {
                in.close();
            }
        };

        SqliteDatabase db = new SqliteDatabase(context);
        assertFalse(db.copyAndOpen(broken, "CustomResult.db", 34));
        assertFalse("partial DB file left behind", new File(FileUtils.getDbFilePath(context, "CustomResult_34.db")).exists());

        assertTrue(db.copyAndOpen(new FileInputStream(source), "CustomResult.db", 34));
        CityQueryImpl query = new CityQueryImpl();
        query.setDb(db);
        ArrayList<CityStruct> cities = new ArrayList<>();
        assertTrue("city not found in the reopened DB", query.queryCities("北京", cities));
        assertEquals(1, cities.size());
    }
}
