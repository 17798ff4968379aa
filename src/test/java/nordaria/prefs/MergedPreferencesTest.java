package nordaria.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.UI.CalendarApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings are read back and mirrored into <storage>/sp/<group>.xml. */
@RunWith(RobolectricTestRunner.class)
public class MergedPreferencesTest {

    @Test
    public void settingsAreReadBackAndMirroredIntoTheStorageCopy() throws Exception {
        Context base = RuntimeEnvironment.getApplication();
        CalendarApp app = new CalendarApp();
        app.attachBaseContext(base);
        CalendarApp.instance = app;
        CalendarApp.appContext = app;

        SettingsPrefs.putSettingString("currentcity", "北京");
        assertEquals("北京", SettingsPrefs.getSettingString("currentcity", ""));
        File mirror = new File(MergedPreferences.getStorageDirectory(), "sp/SETTING_NORMAL_GROUP.xml");
        assertTrue(new String(Files.readAllBytes(mirror.toPath()), StandardCharsets.UTF_8).contains("北京"));

        // A value only the app's own store holds is copied into the mirror when read.
        base.getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_MULTI_PROCESS)
                .edit().putInt("run_count", 3).commit();
        assertEquals(3, SettingsPrefs.getSettingInt("run_count", 0));
        assertTrue(new String(Files.readAllBytes(mirror.toPath()), StandardCharsets.UTF_8).contains("run_count"));
    }
}
