/*
 * Keeps one shared game host for the app and ties it to a FragmentActivity's lifecycle.
 * bindActivity registers the manager as a lifecycle observer and measures the content area once.
 * initGame then builds the NativePlayerHost through createGame and puts its view at the bottom of
 * the given container at the measured height. Pause, resume and destroy events from the bound
 * activity go to the host and the GameBridge2 callbacks, and destroy also releases the host and
 * drops the activity and container. The callbacks, session and data objects are created once, with
 * the session set as the callbacks' listener.
 */
package com.ralrazo.game;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import nordaria.debug.DebugConfig;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import nordaria.game3.CityWeatherData2;
import nordaria.game3.GameBridge;
import nordaria.game3.GameBridge2;
import nordaria.game3.GameGateway;
import nordaria.game3.GameSession;
import nordaria.player.NativePlayerHost;
import nordaria.task2.ProtectServiceHelper;
import nordaria.update2.GamePathHelper;
import nordaria.util2.ScreenUtils;
import nordaria.util2.WindowInsetsUtil;

public class GameManager implements LifecycleObserver {
    /**
     * Eager singleton; getInstance returns this same object, so all state below is shared across
     * the process.
     */
    public static final GameManager instance = new GameManager();
    public FragmentActivity activity;
    public NativePlayerHost game;
    public ViewGroup container;
    /**
     * Height in pixels given to the game view; 0 means not yet known, and getGameHeight fills it
     * from the screen size on first read.
     */
    public int gameHeight;

    public GameBridge2 callbacks = new GameBridge2();
    public GameSession sessionManager = new GameSession();
    public CityWeatherData2 dataManager = new CityWeatherData2();

    private GameManager() {
        callbacks.setListener(sessionManager);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyActivity() {
        // The observer is removed before the field is cleared, so no further events come from an
        // activity the manager no longer holds.
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
            activity = null;
        }
        releaseGame();
        sessionManager.clearReferences();
        container = null;
    }

    public void bindActivity(FragmentActivity activity) {
        // Binding the same activity again returns early, so the observer is not added twice and no
        // second layout listener is registered.
        if (this.activity == activity) {
            return;
        }
        // Only one activity is observed at a time; the previous one is unhooked first.
        if (this.activity != null) {
            this.activity.getLifecycle().removeObserver(this);
        }
        this.activity = activity;
        activity.getLifecycle().addObserver(this);

        listenLayoutChanges();
    }

    /**
     * 首次拿到内容区域高度后更新游戏高度，之后移除监听
     */
    public final void listenLayoutChanges() {
        // Uses the parent activity's content view when this activity is embedded in another,
        // otherwise its own.
        Activity activity = this.activity.getParent();
        if (activity == null) {
            activity = this.activity;
        }
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = content.getHeight();
                // Passes that report a height of 0 are ignored and the listener stays. The first
                // positive height is stored and the view resized only if it differs (e.g.
                // screen-based 1794 vs measured 1700 resizes to 1700), then the listener removes
                // itself.
                if (h > 0) {
                    if (getGameHeight() != h) {
                        gameHeight = h;
                        refreshLayout();
                    }
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void initGame(ViewGroup container) {
        // A second call while a host exists is only logged; releaseGame must run first, as
        // restartGame does.
        if (game != null) {
            Log.e("QZS", "game has inited");
            return;
        }

        if (createGame()) {
            // Index 0 places the game view beneath the container's other children, full width and
            // getGameHeight tall.
            container.addView(game.getView(),
                    0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getGameHeight()));
            // The container is kept only on success, and restartGame needs it to rebuild the game.
            this.container = container;
        } else {
            Log.e("QZS", "init game faild ");
        }
    }

    public void releaseGame() {
        if (game != null) {
            game.destroy();
            game = null;
        }
        // Callbacks and session are reset even when no host exists.
        callbacks.reset();
        sessionManager.reset();
    }

    public int getGameHeight() {
        // Fallback used until a layout is measured: screen height minus the navigation bar when
        // one is present, e.g. 1920 - 126 = 1794. The result is cached in gameHeight.
        if (gameHeight == 0) {
            if (WindowInsetsUtil.hasNavigationBar()) {
                gameHeight = ScreenUtils.getScreenHeight() - WindowInsetsUtil.getNavigationBarHeight();
            } else {
                gameHeight = ScreenUtils.getScreenHeight();
            }
        }
        return gameHeight;
    }

    public static GameManager getInstance() {
        return instance;
    }

    public GameGateway getCallbacks() {
        return callbacks;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // The host is null before initGame and after releaseGame, so lifecycle events are
        // tolerated at any time.
        if (game != null) {
            game.onPause();
        }
        callbacks.suspend();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Callbacks resume before the host, the reverse of the order in onPause.
        callbacks.resume();
        if (game != null) {
            game.onResume();
        }
        GameBridge.sendSystemTime();
    }

    public GameSession getSessionManager() {
        return sessionManager;
    }

    public CityWeatherData2 getDataManager() {
        return dataManager;
    }

    public final boolean createGame() {
        // Requires bindActivity first, since the host is built from the bound activity. An
        // unsupported host is dropped and false returned before any settings or callbacks are
        // touched.
        game = new NativePlayerHost(this.activity);
        if (!game.isSupported()) {
            game = null;
            return false;
        }

        sessionManager.hide();

        game.settings.environment = DebugConfig.getInstance().getEnvironment();
        game.settings.frameRate = 30;
        game.settings.pauseOnBackground = false;
        game.settings.hardwareAccel = false;
        game.settings.startDelay = 0L;
        game.settings.preload = false;
        game.settings.keepAlive = true;

        game.settings.preloadPath = GamePathHelper.getPreloadPath();

        // Callbacks are attached before loadGamePage runs.
        callbacks.attach(game);

        boolean loadSucc = loadGamePage();

        // On a failed load the game is released and cleared, so a later initGame call can try again.
        if (!loadSucc) {
            releaseGame();
            return false;
        }
        return true;
    }

    public final boolean loadGamePage() {
        // The page load runs between the protect helper's start and stop calls.
        ProtectServiceHelper.startPackageManagerProtect();

        boolean loadSucc = game.loadUrl("https://sprite.game.example/index.html");

        ProtectServiceHelper.stopPackageManagerProtect();
        return loadSucc;
    }

    /**
     * 重启游戏
     */
    public void restartGame(){
        // Does nothing until an activity is bound and a game view has been placed in a container.
        if(activity != null && container!= null){
            releaseGame();
            // An exception from initGame is printed and not rethrown, so the session reload below
            // still runs.
            try {
                initGame(container);
            }catch (Exception e){
                e.printStackTrace();
            }
            getSessionManager().reload();
        }
    }

    public final void refreshLayout() {
        // Only a view already attached to a parent is resized; before that, initGame applies
        // getGameHeight itself when adding the view.
        if(game != null) {
            if (game.getView() != null && game.getView().getParent() != null) {
                FrameLayout view = game.getView();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = getGameHeight();
                view.setLayoutParams(params);

                // The session listener is told after the new height is applied.
                if (null != sessionManager.getListener()) {
                    sessionManager.getListener().onComplete();
                }
            }
        }
    }
}
