package nordaria.takephoto;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.TakePhotoBegin.TakePhotoBeginParams;
import com.ralrazo.game.protocol.TakePhotoBegin.TakePhotoBeginResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * The game starts taking a photo: a progress dialog shows until the share screen opens.
 */
public class TakePhotoBeginHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1315;
    }

    @Override
    public TakePhotoBeginParams parseParams(String json) {
        return gson.fromJson(json, TakePhotoBeginParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        GameManager.getInstance().getSessionManager().showProgress();
        callback.onResult(new TakePhotoBeginResult());
    }
}
