package nordaria.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dalneno.adSdk.common.OAIDHelper;

import java.util.concurrent.TimeUnit;

import nordaria.analytics.NdFacade;
import nordaria.analytics.OaidHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.model2.CityInfo;
import nordaria.oaid.OaidSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After consent the OAID task asks the MSA SDK (not supported here), polls, then reports the invalid cert;
 * the two OAID caches are kept equal. */
@RunWith(RobolectricTestRunner.class)
public class OaidTaskTest {

    private static boolean submitted(int eventId) {
        for (CityInfo event : NdFacade.pendingEvents) {
            if (event.id == eventId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unsupportedDeviceKeepsBothCachesEmptyAndReportsTheCertAfterTenPolls() {
        Application app = RuntimeEnvironment.getApplication();
        // The user consents; the start-up tasks queued by the app (OAID among them) now run.
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        TaskManager.getInstance().runAll();

        shadowOf(Looper.getMainLooper()).idleFor(4500, TimeUnit.MILLISECONDS);
        assertFalse(submitted(100193));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertTrue(submitted(100193));

        assertEquals("", app.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE).getString("OAID_SP", ""));
        assertEquals("", OaidSync.getOaid(app));
        assertEquals(OaidHelper.getCachedOaid(app), OAIDHelper.getOAID(app));

        // An OAID that only the ad SDK's cache learned is copied to the reporting cache.
        OAIDHelper.setOAID(app, "oaid-1");
        OaidSync.syncOaid(app);
        assertEquals("oaid-1", OaidHelper.getCachedOaid(app));
        assertEquals("oaid-1", app.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE).getString("OAID_SP", ""));
    }
}
