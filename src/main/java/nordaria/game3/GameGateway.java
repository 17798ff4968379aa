/*
 * Contract for a game endpoint: sending handler-backed requests, reporting whether it runs,
 * dispatching numbered actions and results.
 */
package nordaria.game3;

import com.ralrazo.game.protocol.BaseGameParams;

import nordaria.game.BaseGameHandler;

public interface GameGateway {

    void sendRequest(BaseGameHandler handler, BaseGameParams params);

    boolean isRunning();

    GameCall dispatchAction(int action, String param, String methodName, boolean useJson);

    void dispatchResult(GameCall call);

}
