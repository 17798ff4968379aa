package nordaria.photopick;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.PhotoPick.PhotoPickParams;
import com.ralrazo.game.protocol.PhotoPick.PhotoPickResult;
import com.ralrazo.request.RequestResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.util.PhotoPickHelper;
import nordaria.util2.ActivityTracker;

/**
 * Takes or picks a photo for the game; the answer is its path in the game folder.
 */
public class PhotoPickHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 12;
    }

    @Override
    public PhotoPickParams parseParams(String json) {
        return gson.fromJson(json, PhotoPickParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        PhotoPickHelper.createFromJson(ActivityTracker.getContext(), ((PhotoPickParams) params).photoPickParams, new PhotoPickCallback() {
            @Override
            public void onSuccess(PhotoPickResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFail(RequestResult requestResult) {
                callback.onResult(new GameRequestFailResult().setStatus(requestResult));
            }
        });
    }
}
