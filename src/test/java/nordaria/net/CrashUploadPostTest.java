package nordaria.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.nd.crashcollection.lib.UploadCrashInfoService;
import com.ralrazo.host.Online;
import com.ralrazo.request.StandIn;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.InflaterInputStream;

import nordaria.crash.CrashDatabase;
import nordaria.crash.CrashInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload service posts the stored crashes, deflated through HttpSender, to the crash collector and deletes the ones it acknowledges. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadPostTest {

    /** Stores two crashes, starts the upload service and waits until one is gone. */
    private static void assertOnlyTheNewerCrashIsLeftAfterAnUpload(Context context) throws InterruptedException {
        CrashDatabase database = new CrashDatabase(context);
        database.insertCrash(crash(1700000000000L));
        database.insertCrash(crash(1700000001000L));

        Robolectric.buildService(UploadCrashInfoService.class).create().startCommand(0, 1);
        List<CrashInfo> left = database.queryCrashes(10);
        for (int i = 0; i < 1500 && left.size() == 2; i++) {
            Thread.sleep(10);
            left = database.queryCrashes(10);
        }
        assertEquals(1, left.size());
        assertEquals(1700000001000L, left.get(0).getCrashTime());
        database.close();
    }

    private static CrashInfo crash(long time) {
        CrashInfo info = new CrashInfo();
        info.crashType = CrashInfo.TYPE_CRASH;
        info.crashTime = time;
        info.crashInfo = "java.lang.RuntimeException: 崩溃 at " + time;
        return info;
    }

    @Test
    public void onMobileDataOneCrashIsSentAndDeleted() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Online.mobile(context);
        // A batch is one crash off Wi-Fi: the oldest is acknowledged and gone, the other waits.
        assertOnlyTheNewerCrashIsLeftAfterAnUpload(context);
    }

    @Test
    public void withoutAWifiInterfaceOneCrashIsSentAndDeleted() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Online.mobile(context);
        // A device with no Wi-Fi hardware has no Wi-Fi network info at all.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertOnlyTheNewerCrashIsLeftAfterAnUpload(context);
    }

    @Test
    public void chineseCrashTextReachesTheCollectorIntact() throws Exception {
        String body = Robolectric.buildService(UploadCrashInfoService.class).get()
                .compress("[{\"crash_info\":\"java.lang.RuntimeException: 崩溃 à\"}]");

        // The collector inflates the body and reads it one byte per char (ISO-8859-1).
        byte[] text = new InflaterInputStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1))).readAllBytes();
        JSONArray reports = new JSONArray(new String(text, StandardCharsets.ISO_8859_1));
        assertEquals("java.lang.RuntimeException: 崩溃 à", reports.getJSONObject(0).getString("crash_info"));
    }
}
