package nordaria.game;

import com.google.gson.Gson;
import com.ralrazo.game.protocol.BaseGameParams;

/**
 * Base of the handlers for the game's requests. The bridge looks a handler up by its action,
 * parses the message with parseParams and runs handle.
 */
public abstract class BaseGameHandler {

    protected Gson gson = new Gson();

    /**
     * The protocol action this handler answers.
     */
    public abstract int getAction();

    public abstract BaseGameParams parseParams(String json);

    public abstract void handle(BaseGameParams params, GameCallback callback);
}
