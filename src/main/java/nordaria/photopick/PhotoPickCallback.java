package nordaria.photopick;

import com.ralrazo.game.protocol.PhotoPick.PhotoPickResult;
import com.ralrazo.request.RequestResult;

/**
 * Result of picking a photo: the picked file, or a failure (null when there is no request
 * result).
 */
public interface PhotoPickCallback {
    void onSuccess(PhotoPickResult result);

    void onFail(RequestResult requestResult);
}
