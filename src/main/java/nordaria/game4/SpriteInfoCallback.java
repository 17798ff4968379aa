/*
 * Receives the outcome of one sprite-info request: a built result on success, or the failing
 * request result.
 */
package nordaria.game4;

import com.ralrazo.game.protocol.DownloadSpriteInfo.DownloadSpriteInfoResult;
import com.ralrazo.request.RequestResult;

public interface SpriteInfoCallback {

    void onSuccess(DownloadSpriteInfoResult data);

    void onFail(RequestResult errorResult);
}
