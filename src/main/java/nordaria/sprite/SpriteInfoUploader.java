/*
 * Handles game action 20 by uploading the sprite info from the parsed params with an equipment
 * upload request run in the background. parseParams builds UploadSpriteInfoParams from JSON.
 * handle casts them and calls uploadSpriteInfo, which copies spriteInfo into the request's JSON
 * post params before sending.
 */
package nordaria.sprite;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.UploadSpriteInfo.UploadSpriteInfoParams;
import com.ralrazo.request.UploadEquipmentRequest.UploadEquipmentRequest;
import com.ralrazo.request.UploadEquipmentRequest.UploadEquipmentRequestParams;
import com.ralrazo.request.UploadEquipmentRequest.UploadEquipmentResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class SpriteInfoUploader extends BaseGameHandler {
    @Override
    public int getAction() {
        return 20;
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        // The cast requires the params built by parseParams; any other params type throws
        // ClassCastException.
        uploadSpriteInfo((UploadSpriteInfoParams) params, new UploadCallback() {
        });
    }

    @Override
    public UploadSpriteInfoParams parseParams(String json) {
        return gson.fromJson(json, UploadSpriteInfoParams.class);
    }

    public void uploadSpriteInfo(UploadSpriteInfoParams params, UploadCallback listener) {
        UploadEquipmentRequest request = new UploadEquipmentRequest();
        UploadEquipmentRequestParams in = new UploadEquipmentRequestParams();
        // Only spriteInfo is copied; other fields of params are not sent.
        in.jsonPostParams.gameInfo = params.spriteInfo;
        request.requestBackground(in, new UploadEquipmentRequest.UploadEquipmentOnResponseListener () {

            @Override
            public void onRequestFail(UploadEquipmentResult response) {
            }

            @Override
            public void onRequestSuccess(UploadEquipmentResult response) {
            }
        });
    }
}
