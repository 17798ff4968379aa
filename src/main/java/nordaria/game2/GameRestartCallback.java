/*
 * Declares the callback that receives a GameRestartResult after a restart request.
 */
package nordaria.game2;

import com.ralrazo.game.protocol.GameRestart.GameRestartResult;

public interface GameRestartCallback {
    void onRestartResult(GameRestartResult result);
}
