package nordaria.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crashes and reported exceptions are stored for upload, with the reporter's keys. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void storesReportsAfterInitAndChainsUncaughtCrashes() {
        Context context = RuntimeEnvironment.getApplication();
        CrashDatabase database = new CrashDatabase(context);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> passedOn = new AtomicReference<>();
        try {
            // Before consent (no init) nothing is kept.
            CrashReporter.report(new IllegalStateException("early"));
            assertTrue(database.queryCrashes(10).isEmpty());

            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.set(ex));
            CrashReporter.init(context, "APP");
            CrashReporter.setCustomKey("GAME_VERSION_CODE", "7");
            CrashReporter.setChannel("1000");

            CrashReporter.reportException(new IllegalStateException("caught"));
            RuntimeException crash = new RuntimeException("uncaught");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, passedOn.get());
            List<CrashInfo> stored = database.queryCrashes(10);
            assertEquals(2, stored.size());
            CrashInfo caught = stored.get(0);
            assertEquals(CrashInfo.TYPE_EXCEPTION, caught.getCrashType());
            assertTrue(caught.getCrashInfo().contains("IllegalStateException: caught"));
            assertTrue(caught.getCrashInfo().contains("GAME_VERSION_CODE=7"));
            assertTrue(caught.getCrashInfo().contains("channel=1000"));
            assertEquals(32, caught.getCrashStackMd5().length());
            assertEquals(CrashInfo.TYPE_CRASH, stored.get(1).getCrashType());
        } finally {
            database.close();
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
