package nordaria.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.crashcollection.lib.UploadCrashInfoService;
import com.ralrazo.host.Online;
import com.ralrazo.request.StandIn;

import java.util.List;

import nordaria.crash.CrashDatabase;
import nordaria.crash.CrashInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1: the upload service posts the stored crashes, deflated through HttpSender, to the crash collector and deletes the ones it acknowledges. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadPostTest {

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
        CrashDatabase database = new CrashDatabase(context);
        database.insertCrash(crash(1700000000000L));
        database.insertCrash(crash(1700000001000L));

        Robolectric.buildService(UploadCrashInfoService.class).create().startCommand(0, 1);
        List<CrashInfo> left = database.queryCrashes(10);
        for (int i = 0; i < 1500 && left.size() == 2; i++) {
            Thread.sleep(10);
            left = database.queryCrashes(10);
        }
        // A batch is one crash off Wi-Fi: the oldest is acknowledged and gone, the other waits.
        assertEquals(1, left.size());
        assertEquals(1700000001000L, left.get(0).getCrashTime());
        database.close();
    }
}
