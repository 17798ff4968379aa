package nordaria.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrazo.request.AppConfigRequest.AppConfigResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ConfigParser reads and writes the app config (/api/system/config) as the game handler gets it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    private static final String CONFIG = "{\"adConfig\":{\"loading\":{\"nordaRiaPid\":\"p-load\"}},"
            + "\"joyAward\":{\"accelerate\":true},"
            + "\"wishConfig\":{\"popularizeFetchUrl\":\"https://service.example/api/wish\"}}";

    @Test
    public void appConfigParsesAndWritesBack() {
        AppConfigResult.Response config = ConfigParser.parse(CONFIG, AppConfigResult.Response.class);
        assertEquals("p-load", config.adConfig.loading.nordaRiaPid);
        assertTrue(config.joyAward.accelerate);
        assertNull(config.adConfig.popup);

        String json = ConfigParser.parse(config);
        AppConfigResult.Response again = ConfigParser.fromJson(json, AppConfigResult.Response.class);
        assertEquals("https://service.example/api/wish", again.wishConfig.popularizeFetchUrl);
        assertEquals(json, ConfigParser.toJsonString(again));
    }

    @Test
    public void textThatIsNotJsonGivesNull() {
        assertNull(ConfigParser.fromJson("{\"joyAward\":", AppConfigResult.Response.class));
        assertNull(ConfigParser.parse(null, AppConfigResult.Response.class));
    }
}
