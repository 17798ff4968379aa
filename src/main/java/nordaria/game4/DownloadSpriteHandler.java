/*
 * Serves game action 21: it turns the request JSON into sprite-info params, fires a background
 * equipment request, and reports back through the game callback. On success, the equipment
 * response's gameInfo is wrapped in a DownloadSpriteInfoResult. On failure, the request result is
 * wrapped in a GameRequestFailResult. SpriteInfoCallback carries the outcome between the request
 * listener and the handler's callback.
 */
package nordaria.game4;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.DownloadSpriteInfo.DownloadSpriteInfoParams;
import com.ralrazo.game.protocol.DownloadSpriteInfo.DownloadSpriteInfoResult;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.request.EquipmentRequest.EquipmentRequest;
import com.ralrazo.request.EquipmentRequest.EquipmentRequestParams;
import com.ralrazo.request.EquipmentRequest.EquipmentResult;
import com.ralrazo.request.RequestResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class DownloadSpriteHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 21;
    }

    @Override
    public DownloadSpriteInfoParams parseParams(String paramsJson) {
        // Uses the gson instance inherited from BaseGameHandler; Gson yields null for a null or
        // empty string rather than throwing.
        return gson.fromJson(paramsJson, DownloadSpriteInfoParams.class);
    }

    @Override
    public void handle(BaseGameParams baseParams, final GameCallback callback) {
        // The cast relies on the caller passing the object that parseParams built; any other
        // params type throws ClassCastException here.
        DownloadSpriteInfoParams params = (DownloadSpriteInfoParams) baseParams;
        requestSpriteInfo(params, new SpriteInfoCallback() {

            @Override
            public void onSuccess(DownloadSpriteInfoResult data) {
                callback.onResult(data);
            }

            @Override
            public void onFail(RequestResult failResult) {
                // Failures still reach the caller through onResult, as a fail result carrying the
                // request's status, so the caller gets one callback either way.
                callback.onResult(new GameRequestFailResult().setStatus(failResult));
            }
        });

    }

    public void requestSpriteInfo(DownloadSpriteInfoParams params, final SpriteInfoCallback callback) {
        new EquipmentRequest().requestBackground(new EquipmentRequestParams(),
                new EquipmentRequest.EquipmentOnResponseListener() {

                    @Override
                    public void onRequestSuccess(EquipmentResult respone) {
                        DownloadSpriteInfoResult data = new DownloadSpriteInfoResult();
                        // Only the response's gameInfo is carried over, and respone.response must
                        // be non-null or this line throws inside the listener.
                        data.spriteInfo = respone.response.gameInfo;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onRequestFail(EquipmentResult errorResult) {
                        // EquipmentResult is handed on as the RequestResult the callback expects.
                        callback.onFail(errorResult);
                    }
                });
    }

}
