package nordaria.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ralrazo.Module.GameVersion;
import com.ralrazo.UI.CalendarApp;

import java.io.File;
import java.io.FileWriter;

import nordaria.helper.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The game resource version is the updated folder's, else the APK's (0 / 0.0.0 without one); a forced update takes the APK's and empties the folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadVersionHelperTest {
    private File preload;

    @Before
    public void setUp() throws Exception {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        GameVersion.clearCache();
        preload = new File(GamePathHelper.getPreloadPath());
        File config = new File(preload, "resource/config");
        config.mkdirs();
        try (FileWriter w = new FileWriter(new File(config, "version.json"))) {
            w.write("{\"version_code\":\"12\",\"version_name\":\"1.2.0\"}");
        }
    }

    @Test
    public void theUpdatedFolderVersionWins() {
        PreloadVersionHelper.applyVersionInfo(false);

        assertEquals("12", GameVersion.getVersionInfo().version_code);
        assertEquals("1.2.0", SettingsPrefs.getSettingString("GAME_VERSION_NAME", ""));
    }

    @Test
    public void aForcedUpdateTakesTheApkVersionAndEmptiesTheFolder() {
        PreloadVersionHelper.applyVersionInfo(true);

        assertEquals("0", GameVersion.getVersionInfo().version_code);
        assertEquals("0.0.0", SettingsPrefs.getSettingString("GAME_VERSION_NAME", ""));
        assertFalse(new File(preload, "resource").exists());
    }
}
