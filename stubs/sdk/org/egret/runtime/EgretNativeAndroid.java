// Stand-in for the Egret native player (not served; the engine runs the game's JS page in a GL view).
// No engine is present: the page is not run, so the game never calls back by itself. The player keeps
// what the app gives it, the page to load, the native interfaces the game may call and the messages
// sent to the game's JS side, so that a test can play the game's part.
package org.egret.runtime;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretNativeAndroid {

    /** The interfaces the game's JS side can call, by name. */
    public final HashMap<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    /** Messages sent to the JS side, each as {interface name, message}, in order. */
    public final List<String[]> jsCalls = new ArrayList<>();

    public String url;
    public boolean paused;
    public boolean exited;

    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    /** The stand-in needs no GL, so every device can run it. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** Takes the page to load; a player that exited loads nothing. */
    public boolean initialize(String url) {
        if (exited) {
            return false;
        }
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        if (!exited) {
            jsCalls.add(new String[]{name, message});
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        exited = true;
        interfaces.clear();
    }
}
