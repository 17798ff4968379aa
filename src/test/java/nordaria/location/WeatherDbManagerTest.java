package nordaria.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrazo.CommData.CityStruct;

import java.io.File;
import java.util.ArrayList;

import nordaria.calendar.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's city DB (from the shipped raw file) answers city names; the user DB is set up at version 34. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDbManagerTest {

    @Test
    public void shippedCityDbAnswersNamesAndUserDbIsAtVersion34() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherDbManager dbs = WeatherDbManager.getInstance(app);

        ArrayList<CityStruct> cities = new ArrayList<>();
        assertTrue(dbs.getCustomResultDb().queryCities("广州", cities));
        assertEquals("101280101", cities.get(0).getCode());
        assertEquals("广东", cities.get(0).getProvName());
        assertTrue(new File(FileUtils.getDbFilePath(app, "CustomResult_34.db")).isFile());

        dbs.getWeatherDb();
        try (SQLiteDatabase user = SQLiteDatabase.openDatabase(app.getDatabasePath("User.db").getPath(), null, 0);
             Cursor version = user.rawQuery("SELECT iClientDbVersion FROM DbVersion", null);
             Cursor weather = user.rawQuery("SELECT count(*) FROM ListWeathInfo", null)) {
            assertTrue(version.moveToFirst());
            assertEquals(34, version.getInt(0));
            assertTrue(weather.moveToFirst());
        }
    }
}
