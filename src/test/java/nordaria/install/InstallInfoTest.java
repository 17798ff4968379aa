package nordaria.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;

import nordaria.config2.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install date is written once, on the first start; the upgrade time again when a newer version starts. */
@RunWith(RobolectricTestRunner.class)
public class InstallInfoTest {

    @Test
    public void installDateStaysAndUpgradeTimeMovesOnlyOnANewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigHelper config = ConfigHelper.getInstance(app);
        // The first start (the app's onCreate) recorded both.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), config.getString("install_date"));
        long firstStart = InstallInfo.getUpgradeTime();
        assertTrue(firstStart > 0);

        // A later start of the same version (the welcome screen stored it) changes neither.
        config.putString("install_date", "2020-01-02");
        config.putInt("version", 1);
        Thread.sleep(5);
        InstallInfo.recordInstallDate(app);
        InstallInfo.recordUpgradeTime(app);
        assertEquals("2020-01-02", config.getString("install_date"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02").getTime(), InstallInfo.getInstallTime(app));
        assertEquals(firstStart, InstallInfo.getUpgradeTime());

        // The first start of version 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        InstallInfo.recordInstallDate(app);
        InstallInfo.recordUpgradeTime(app);
        assertEquals("2020-01-02", config.getString("install_date"));
        assertTrue(InstallInfo.getUpgradeTime() > firstStart);
    }
}
