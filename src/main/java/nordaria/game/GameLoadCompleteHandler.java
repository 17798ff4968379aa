/*
 * Game handler that parses load-complete parameters from JSON and reacts by flushing the session
 * manager's pending requests. The caller's GameCallback is not handed on; loadGame receives an
 * empty LoadCallback instead.
 */
package nordaria.game;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameLoadComplete.GameLoadCompleteParams;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class GameLoadCompleteHandler extends BaseGameHandler {

    @Override
    public void handle(BaseGameParams baseGameParams, GameCallback gameCallback) {
        loadGame((GameLoadCompleteParams) baseGameParams, new LoadCallback() {


        });
    }

    @Override
    public GameLoadCompleteParams parseParams(String json) {
        // Gson fills GameLoadCompleteParams from the JSON text; handle casts the base params back
        // to this type.
        return gson.fromJson(json, GameLoadCompleteParams.class);
    }


    public void loadGame(GameLoadCompleteParams params, LoadCallback callback) {
        GameManager.getInstance().getSessionManager()
                .flushRequests();
    }

    @Override
    public int getAction() {
        // Fixed action code reported for this handler.
        return 14;
    }
}
