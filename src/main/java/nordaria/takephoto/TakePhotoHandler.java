package nordaria.takephoto;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.TakePhoto.TakePhotoParams;
import com.ralrazo.game.protocol.TakePhoto.TakePhotoResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * The game took a photo: the share screen opens with it.
 */
public class TakePhotoHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1316;
    }

    @Override
    public TakePhotoParams parseParams(String json) {
        return gson.fromJson(json, TakePhotoParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        TakePhotoParams photo = (TakePhotoParams) params;
        // The share screen decodes data: and http(s) sources; bare base64 data is made a data: URL.
        String source = photo.imageData;
        if (!source.startsWith("data:") && !source.startsWith("http")) {
            source = "data:image/png;base64," + source;
        }
        GameManager.getInstance().getSessionManager().openPhotoShare(source, photo.codeType);
        callback.onResult(new TakePhotoResult());
    }
}
