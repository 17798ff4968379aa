package nordaria.task2;

import static org.junit.Assert.assertEquals;

import com.ralrazo.UI.CalendarApp;

import nordaria.helper.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Before both consents tasks are only skipped and queued; after them they execute. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    static class CountingTask extends BaseTask {
        int executed;
        int skipped;

        CountingTask(String name) {
            super(name);
        }

        @Override
        public void execute() {
            executed++;
        }

        @Override
        public void skip() {
            skipped++;
        }
    }

    @Before
    public void setUp() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tasksWaitForBothConsentsThenRunOnce() {
        TaskManager manager = new TaskManager();
        CountingTask sdk = new CountingTask("PrivacySDKInit");
        CountingTask oaid = new CountingTask("OAID");

        manager.enqueue(sdk);
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        manager.enqueue(oaid);
        // A second task of the same name replaces the queued one.
        CountingTask sdkAgain = new CountingTask("PrivacySDKInit");
        manager.enqueue(sdkAgain);

        assertEquals(0, sdk.executed + oaid.executed + sdkAgain.executed);
        assertEquals(1, sdk.skipped);
        assertEquals(1, oaid.skipped);
        assertEquals(2, manager.tasks.size());

        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        manager.runAll();
        manager.runAll();
        assertEquals(0, sdk.executed);
        assertEquals(1, oaid.executed);
        assertEquals(1, sdkAgain.executed);

        CountingTask late = new CountingTask("late");
        manager.enqueue(late);
        assertEquals(1, late.executed);
        assertEquals(0, late.skipped);
    }
}
