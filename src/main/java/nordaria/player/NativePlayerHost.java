// Stand-in for the Egret native game player (not served; the engine runs the game's JS page in a
// GL view). No engine is present: the page is not run, so the game never calls back by itself.
// The host keeps what the app gives it: its settings, the native interfaces the game may call,
// the loaded URL and the messages sent to the game's JS side.
package nordaria.player;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePlayerHost {

    /**
     * Start options of the player.
     */
    public static class Settings {
        public String environment;
        public int frameRate;
        public boolean pauseOnBackground;
        public boolean hardwareAccel;
        public long startDelay;
        public boolean preload;
        public boolean keepAlive;
        public String preloadPath;
    }

    public final Settings settings = new Settings();

    /**
     * The interfaces the game's JS side can call, by name.
     */
    public final HashMap<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    /**
     * Messages sent to the JS side, each as {interface name, message}, in order.
     */
    public final List<String[]> jsCalls = new ArrayList<>();

    public String url;
    public boolean paused;
    public boolean destroyed;

    private final FrameLayout rootView;

    public NativePlayerHost(Activity activity) {
        rootView = new FrameLayout(activity);
    }

    /**
     * The stand-in needs no GL, so every device can host it.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Takes the page to load; a destroyed player loads nothing.
     */
    public boolean loadUrl(String url) {
        if (destroyed) {
            return false;
        }
        this.url = url;
        return true;
    }

    public FrameLayout getView() {
        return rootView;
    }

    public void registerInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callJsInterface(String name, String message) {
        if (!destroyed) {
            jsCalls.add(new String[]{name, message});
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * Ends the game and takes its view out of the layout it was placed in.
     */
    public void destroy() {
        destroyed = true;
        interfaces.clear();
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
