/*
 * Bridges native code and a game running in a native player. Outgoing calls go straight to the
 * player's JS interface while the state is running, and are otherwise queued in pendingCalls until
 * the player reports running. Incoming messages on the three jsAction interfaces are parsed and
 * routed by action number, either to H5Request for action 2000 or to a handler from the static
 * handlers map. Each handler's result goes back as a native event. attach must run before anything
 * that touches nativePlayer or handlers, since it sets both and registers the callbacks, and reset
 * drops the player and the queue.
 */
package nordaria.game3;

import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.CommonRequest.CommonRequestParams;
import com.google.gson.Gson;

import nordaria.debug.DebugConfig;
import nordaria.player.NativePlayerHost;
import nordaria.report.GameErrorReporter;
import nordaria.request.ErrorCallback;
import nordaria.request.H5Request;
import nordaria.util2.ConfigParser;
import nordaria.util2.GameLogger;
import nordaria.game.BaseGameHandler;
import nordaria.handler.RequestHandlerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.egret.runtime.launcherInterface.INativePlayer;

public class GameBridge2 implements GameGateway
{
    /**
     * Holds the calls waiting for the running state, in send order. enqueue caps the list at 1000
     * entries by dropping the oldest.
     */
    public List<GameCall> pendingCalls = new ArrayList<>();

    public NativePlayerHost nativePlayer;

    /**
     * This map is static, so every bridge shares it. attach fills it and dispatchMessage reads it,
     * so attach has to run first.
     */
    public static HashMap<Integer, BaseGameHandler> handlers;

    // 0: stopped, 1: starting, 2: running, 3: suspended
    public int state = 0;
    /**
     * Set once the player has reported running, so that resume can go straight to running instead
     * of starting.
     */
    public boolean ready;

    public interface GameStateListener
    {
        void onStarting();
        void onRunning();
    }
    public GameStateListener listener;
    public void setListener(GameStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public GameCall dispatchAction(int action, String nativeData, String interfaceType, boolean replace)
    {
        GameCall call = null;
        // In any state other than running, suspended included, the call is queued and returned so
        // the caller can reorder it later. When running, it is sent at once and null is returned.
        if (this.state == 2) {
            this.nativePlayer.callJsInterface(interfaceType, nativeData);
        } else {
            call = new GameCall(action, nativeData, interfaceType);
            enqueue(call, replace);
        }
        return call;
    }

    @Override
    public void dispatchResult(GameCall call) {
        if (call == null) return;
        this.pendingCalls.remove(call);
        this.pendingCalls.add(0, call);
    }

    @Override
    public boolean isRunning() {
        return this.state == 2;
    }

    public void enqueue(@NonNull GameCall call, boolean replace)
    {
        // when replacing, a queued call with the same action is swapped in place
        if (replace) {
            int index = indexOfCall(call.getAction());
            if (index == -1) {
                this.pendingCalls.add(call);
            } else {
                this.pendingCalls.remove(index);
                if (index < this.pendingCalls.size()) {
                    this.pendingCalls.add(index, call);
                } else {
                    this.pendingCalls.add(call);
                }
            }
        } else {
            this.pendingCalls.add(call);
        }

        // Each call adds only one entry, so removing one keeps the queue at no more than 1000, and
        // the oldest entry is the one dropped.
        if (this.pendingCalls.size() > 1000) {
            this.pendingCalls.remove(0);
        }
    }

    @Override
    public void sendRequest(BaseGameHandler gameHandler, BaseGameParams gameParams)
    {
        if (gameHandler == null) {
            Toast.makeText(CalendarApp.appContext, "game request fail 2 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // Requests started from native always use jsActionOne and take their action from the
        // handler, overwriting whatever the params held.
        gameParams.interfaceType = "jsActionOne";
        gameParams.action = gameHandler.getAction();
        // The handler's result is turned into a message and posted back under the params' eventID
        // and action.
        gameHandler.handle(gameParams, result -> {
            GameBridge.sendNativeEvent(gameParams.eventID, gameParams.action, result.createMessage());
        });
    }

    /**
     * A linear scan that returns the position of the first queued call with this action, or -1
     * when none is queued or the list is null.
     */
    public final int indexOfCall(int action)
    {
        if (this.pendingCalls != null) {
            int index = 0;
            for (GameCall call : this.pendingCalls) {
                if (call.getAction() == action)
                    return index;
                index ++;
            }
        }
        return -1;
    }

    public final boolean handleCommonRequest(BaseGameParams baseGameParams, String nativeData)
    {
        // Action 2000 is decoded as CommonRequestParams and handed to H5Request. Only the error
        // callback is wired here, and it sends the code as status and the text as result.
        // Returning true stops dispatchMessage from looking up a handler.
        if (baseGameParams.action == 2000) {
            H5Request h5Request = new H5Request();
            CommonRequestParams requestParams = (new Gson()).fromJson(nativeData, CommonRequestParams.class);
            h5Request.request2(requestParams, new ErrorCallback() {
                @Override
                public void onError(int code, String result) {
                    HashMap ret = new HashMap<String, String>();
                    ret.put("result", result);
                    ret.put("status", "" + code);
                    GameBridge.sendNativeEvent(requestParams.eventID, requestParams.action, ret);
                }
            });
            return true;
        }
        return false;
    }

    public final void dispatchMessage(String interfaceType, String nativeData)
    {
        // This first parse reads only the shared fields to learn the action. The handler later
        // re-parses the same JSON into its own params type.
        BaseGameParams baseGameParams = ConfigParser.parse(nativeData, BaseGameParams.class);
        if (handleCommonRequest(baseGameParams, nativeData)){
            return;
        }
        BaseGameHandler gameHandler = handlers.get(baseGameParams.action);

        if (gameHandler == null)
        {
            // Action 17 has no handler and is written to the game log instead of being reported as
            // a failed request.
            if (baseGameParams.action == 17){
                GameLogger.log("EgretNative", nativeData);
                return;
            }

            String msg  = "game request fail 1 action:" + baseGameParams.action;
            // An unknown action shows a toast only in debug mode and is only logged otherwise.
            if (DebugConfig.getInstance().isDebug()) {
                Toast.makeText(CalendarApp.appContext, msg, Toast.LENGTH_SHORT).show();
            } else {
                Log.d("QZS", msg);
            }
            return;
        }
        BaseGameParams gameParams = gameHandler.parseParams(nativeData);
        gameParams.nativeData = nativeData;
        // Only messages on jsActionEventID copy the eventID from the first parse. On the other
        // interfaces, the handler's own parse decides it.
        if (interfaceType.equals("jsActionEventID")) {
            gameParams.eventID = baseGameParams.eventID;
        }
        gameParams.interfaceType = interfaceType;
        gameHandler.handle(gameParams, result -> GameBridge.sendNativeEvent(gameParams.eventID, gameParams.action, result.createMessage()));
    }

    public void reset()
    {
        this.state = 0;
        this.ready = false;
        this.pendingCalls.clear();
        this.nativePlayer = null;
    }

    public void suspend()
    {
        this.state = 3;
    }

    public void resume()
    {
        // ready is set only by a running callback. Resuming before the player ever ran goes back
        // to starting, and the queue stays, because flushPending sends only while running.
        if (ready) {
            this.state = 2;
        } else {
            this.state = 1;
        }
        this.flushPending();
    }

    public void flushPending()
    {
        if (this.state != 2) return;
        // Sends the queued calls in order and then empties the queue. nativePlayer must be set,
        // and reset clears it.
        for (GameCall call : pendingCalls) {
            this.nativePlayer.callJsInterface(call.getInterfaceType(), call.getNativeData());
        }
        this.pendingCalls.clear();
    }

    public void attach(NativePlayerHost nativePlayer)
    {
        this.nativePlayer = nativePlayer;
        // nativePlayer must already be assigned, because registerCallbacks registers on it.
        registerCallbacks();
        handlers = RequestHandlerRegistry.getHandlers();
    }

    public final void registerCallbacks()
    {
        this.nativePlayer.registerInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("QZS", "onState: " + s);
                // A suspended bridge stays suspended when the player reports running, but ready is
                // still set and the listener is notified. Because flushPending does nothing while
                // suspended, the queue waits until resume.
                if (s.contains("running")){
                    if (state != 3) {
                        state = 2;
                    }
                    ready = true;
                    flushPending();
                    listener.onRunning();
                }
                else if (s.contains("starting"))
                {
                    // Starting always sets state 1, even from suspended. The listener must be set
                    // by now, because both branches call it directly.
                    state = 1;
                    listener.onStarting();
                }
            }
        });
        this.nativePlayer.registerInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                GameErrorReporter.reportLoadError(s);
            }
        });
        this.nativePlayer.registerInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                GameErrorReporter.reportJsCrash(s);
            }
        });

        // The three jsAction interfaces share dispatchMessage and differ only in the interfaceType
        // they pass on. That value decides whether the eventID is copied, and it is stored on the
        // params.
        this.nativePlayer.registerInterface("jsActionOne", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
              GameBridge2.this.dispatchMessage("jsActionOne", s);
            }
        });

        this.nativePlayer.registerInterface("jsActionMore", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                GameBridge2.this.dispatchMessage("jsActionMore", s);
            }
        });

        this.nativePlayer.registerInterface("jsActionEventID", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                GameBridge2.this.dispatchMessage("jsActionEventID", s);
            }
        });
    }
}
