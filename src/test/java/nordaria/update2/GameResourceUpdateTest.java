package nordaria.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralrazo.Module.GameVersion;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.GameDriver;
import com.ralrazo.request.GameResourceRequest.GameResourceResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import nordaria.helper.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The game's resources are brought up to the server's package, downloaded, and switched to at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GameResourceUpdateTest {
    private GameDriver game;
    private CalendarApp app;

    @Before
    public void setUp() throws Exception {
        game = GameDriver.onPlainPage();
        app = (CalendarApp) RuntimeEnvironment.getApplication();
        GameVersion.clearCache();
        // a device with 200 MB free on its storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
    }

    @Test
    public void newerPackageIsDownloadedAndTakenAtTheNextStart() throws Exception {
        app.autoUpdateGameRes(false);
        assertTrue(GameDriver.until(() -> game.sent(27) != null));
        assertEquals(3, game.sent(27).getAsJsonArray("downloadList").size());
        assertEquals(1, game.sent(25).get("updateState").getAsInt());
        assertTrue(SettingsPrefs.getSettingBoolean("SETTING_KEY_UPDATE_FINISH", false));
        assertFalse(app.isGameResRunning());
        assertEquals("game_update", GamePathHelper.getPreloadFolder());

        GameVersion.clearCache();
        app.autoUpdateGameRes(false);
        assertEquals("game_update2", SettingsPrefs.getSettingString("GAME_PRELOAD_FOLDER_KEY", ""));
        File version = new File(GamePathHelper.getPreloadPath(), "resource/config/version.json");
        assertTrue(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).contains("\"1.3.0\""));
        assertEquals(3, GameVersion.getVersionCode());
        assertTrue(new File(GamePathHelper.getPreloadPath(), "resource/assets/sprite/pet.json").exists());
    }

    @Test
    public void aFailedDownloadTellsTheGameTheUpdateIsCancelled() throws Exception {
        GameResourceResult result = new GameResourceResult();
        result.response = new GameResourceResult.Response();
        result.response.updateItems = new ArrayList<>();
        GameResourceResult.Response.UpdateItems item = new GameResourceResult.Response.UpdateItems();
        item.fileName = "resource/config/version.json";
        item.downloadUrl = "http://127.0.0.1:1/version.json";
        result.response.updateItems.add(item);

        GameUpdateManager manager = (GameUpdateManager) app.gameResManager;
        manager.handleUpdateResult(result);
        assertEquals(1, game.sent(25).get("updateState").getAsInt());
        assertTrue(GameDriver.until(() -> game.player.engine.jsCalls.stream().anyMatch(c -> c[1].contains("\"updateState\":3"))));
        assertFalse(SettingsPrefs.getSettingBoolean("SETTING_KEY_UPDATE_FINISH", false));
        assertTrue(manager.isIdle());
    }
}
