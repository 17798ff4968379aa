/*
 * Handles a game restart request. The JSON parameters are parsed into GameRestartParams. handle
 * wraps the caller's GameCallback in a GameRestartCallback so that a restart result reaches it.
 * restartGame always resets the session manager first, then branches on the recreate flag.
 */
package nordaria.game2;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRestart.GameRestartParams;
import com.ralrazo.game.protocol.GameRestart.GameRestartResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class GameRestartHandler extends BaseGameHandler {
    @Override
    public GameRestartParams parseParams(final String paramsString) {
        return gson.fromJson(paramsString,GameRestartParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        // The cast depends on params having come from parseParams above.
        GameRestartParams restartParams = (GameRestartParams) params;
        restartGame(restartParams, new GameRestartCallback() {
            @Override
            public void onRestartResult(GameRestartResult result) {
                callback.onResult(result);
            }
        });
    }

    public void restartGame(GameRestartParams params, GameRestartCallback callback) {
        GameManager.getInstance().getSessionManager().reset();
        // When recreate is false, the caller gets an empty GameRestartResult at once. When it is
        // true, GameManager restarts the game and this method passes no result to the callback
        // itself.
        if (!params.recreate) {
            callback.onRestartResult(new GameRestartResult());
            return;
        }else {
            GameManager.getInstance().restartGame();
        }
    }


    @Override
    public int getAction() {
        return 26;
    }
}
