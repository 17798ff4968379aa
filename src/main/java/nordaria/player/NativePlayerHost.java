package nordaria.player;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.egret.runtime.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * The app's wrapper of the Egret player: the game page runs in the player's view, and messages go
 * both ways through named interfaces.
 */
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
     * The player this host runs.
     */
    public final EgretNativeAndroid engine;

    public NativePlayerHost(Activity activity) {
        engine = new EgretNativeAndroid(activity);
    }

    public boolean isSupported() {
        return engine.checkGlEsVersion();
    }

    public boolean loadUrl(String url) {
        return engine.initialize(url);
    }

    public FrameLayout getView() {
        return engine.getRootFrameLayout();
    }

    public void registerInterface(String name, INativePlayer.INativeInterface callback) {
        engine.setExternalInterface(name, callback);
    }

    public void callJsInterface(String name, String message) {
        engine.callExternalInterface(name, message);
    }

    public void onPause() {
        engine.pause();
    }

    public void onResume() {
        engine.resume();
    }

    /**
     * Ends the game and takes its view out of the layout it was placed in.
     */
    public void destroy() {
        engine.exitGame();
        FrameLayout view = getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
