package nordaria.game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.GameManager;

import java.io.File;

import nordaria.player.NativePlayerHost;
import nordaria.update2.GamePathHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Messages between the game runtime and the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameBridge2Test {
    private GameBridge2 bridge;
    private NativePlayerHost player;
    private GameBridge2.GameStateListener sessionListener;
    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        bridge = GameManager.getInstance().callbacks;
        sessionListener = bridge.listener;
        activity = Robolectric.buildActivity(Activity.class).setup();
        player = new NativePlayerHost(activity.get());
        bridge.attach(player);
    }

    @After
    public void tearDown() {
        bridge.setListener(sessionListener);
        bridge.reset();
        activity.destroy();
    }

    private JsonObject lastCall(String iface) {
        String[] call = player.engine.jsCalls.get(player.engine.jsCalls.size() - 1);
        assertEquals(iface, call[0]);
        return JsonParser.parseString(call[1]).getAsJsonObject();
    }

    @Test
    public void actionMessageReachesItsHandlerAndTheResultGoesBackOnTheEventInterface() throws Exception {
        File preload = new File(GamePathHelper.getPreloadPath());
        preload.mkdirs();
        new File(preload, "version.json").createNewFile();
        bridge.state = 2;

        player.engine.interfaces.get("jsActionEventID").callback(
                "{\"action\":24,\"eventID\":\"ev1\",\"filter\":2,\"relativePath\":\"\"}");

        JsonObject reply = lastCall("nativeActionEventID");
        assertEquals(24, reply.get("action").getAsInt());
        assertEquals("ev1", reply.get("eventID").getAsString());
        assertEquals(0, reply.get("status").getAsInt());
        assertTrue(reply.getAsJsonArray("dirList").get(0).getAsJsonObject()
                .get("path").getAsString().endsWith("version.json"));
    }

    @Test
    public void callsBeforeRunningAreQueuedWithASameActionCallSwappedInPlaceAndReplayedOnRunning() {
        bridge.setListener(new GameBridge2.GameStateListener() {
            public void onStarting() { }
            public void onRunning() { }
        });
        player.engine.interfaces.get("@onState").callback("{\"state\":\"starting\"}");
        GameBridge.sendSoundNumber(1);
        GameBridge.sendUpdateState(3);
        GameBridge.sendSoundNumber(4);
        assertEquals(0, player.engine.jsCalls.size());

        player.engine.interfaces.get("@onState").callback("{\"state\":\"running\"}");

        assertEquals(2, player.engine.jsCalls.size());
        JsonObject first = JsonParser.parseString(player.engine.jsCalls.get(0)[1]).getAsJsonObject();
        assertEquals(15, first.get("action").getAsInt());
        assertEquals(4, first.get("soundNumber").getAsInt());
        assertEquals(25, lastCall("nativeActionOne").get("action").getAsInt());
    }

    @Test
    public void anActionWithoutHandlerSendsNothingBack() {
        bridge.state = 2;
        player.engine.interfaces.get("jsActionOne").callback("{\"action\":9999}");
        assertEquals(0, player.engine.jsCalls.size());
    }
}
