package nordaria.game;

import com.ralrazo.game.protocol.GameBaseResult;

/**
 * Receives the result of a game request; the bridge sends its message back to the game.
 */
public interface GameCallback {
    void onResult(GameBaseResult result);
}
