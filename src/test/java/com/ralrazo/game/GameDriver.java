package com.ralrazo.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.ralrazo.UI.photo.Users;
import com.ralrazo.request.StandIn;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nordaria.account.AppConfigManager;

import nordaria.player.NativePlayerHost;

import org.robolectric.Robolectric;

/**
 * Plays the game runtime's side in tests: reports the game running, calls the app's JS interfaces
 * with action messages and reads the app's replies (what the Egret player stand-in recorded).
 */
public final class GameDriver {
    public final NativePlayerHost player;

    public GameDriver(NativePlayerHost player) {
        this.player = player;
        player.engine.interfaces.get("@onState").callback("{\"state\":\"starting\"}");
        player.engine.interfaces.get("@onState").callback("{\"state\":\"running\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game page on a plain activity, as CityWeatherPage creates it, after the app config came from the stand-in (as at the welcome). */
    public static GameDriver onPlainPage() throws Exception {
        fetchAppConfig();
        GameManager.getInstance().releaseGame();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameManager.getInstance().bindActivity(activity);
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        GameManager.getInstance().initGame(page);
        return new GameDriver(GameManager.getInstance().game);
    }

    /** Calls the interface with the message and runs the main looper until the reply to its action comes (null: none within the time). */
    public JsonObject ask(String iface, String message, long millis) throws InterruptedException {
        int action = JsonParser.parseString(message).getAsJsonObject().get("action").getAsInt();
        int sent = player.engine.jsCalls.size();
        player.engine.interfaces.get(iface).callback(message);
        return reply(action, sent, millis);
    }

    /** Runs the main looper until the app sends the game a message with this action after the first `from` calls (null: none within the time). */
    public JsonObject reply(int action, int from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            for (int i = from; i < player.engine.jsCalls.size(); i++) {
                JsonObject reply = JsonParser.parseString(player.engine.jsCalls.get(i)[1]).getAsJsonObject();
                if (reply.has("action") && reply.get("action").getAsInt() == action) {
                    reply.addProperty("iface", player.engine.jsCalls.get(i)[0]);
                    return reply;
                }
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The first message the app sent the game with this action (null: none). */
    public JsonObject sent(int action) {
        for (String[] call : player.engine.jsCalls) {
            JsonObject message = JsonParser.parseString(call[1]).getAsJsonObject();
            if (message.has("action") && message.get("action").getAsInt() == action) {
                return message;
            }
        }
        return null;
    }

    public JsonObject ask(String message) throws InterruptedException {
        return ask("jsActionEventID", message, 8000);
    }

    /** On a connected network, starts the backend stand-in and loads the app config from it, as the welcome screen does. */
    public static void fetchAppConfig() throws Exception {
        Users.online();
        StandIn.start();
        AppConfigManager.getInstance().fetchConfig();
        until(() -> AppConfigManager.getInstance().getResponse().joyAward != null);
    }

    /** Runs the main looper until the condition holds (at most 10 s); tells whether it does. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }
}
