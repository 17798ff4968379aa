package nordaria.clothes;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.EnterClothes.EnterClothesParams;
import com.ralrazo.game.protocol.EnterClothes.EnterClothesResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * The game enters its clothes screen: the bottom bar hides until the game leaves it (1302) or
 * the back key brings the bar back.
 */
public class EnterClothesHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1301;
    }

    @Override
    public EnterClothesParams parseParams(String json) {
        return gson.fromJson(json, EnterClothesParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        GameManager.getInstance().getSessionManager().cancelShare();
        callback.onResult(new EnterClothesResult());
    }
}
