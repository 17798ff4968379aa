/*
 * Ties the game settings endpoint to BaseRequest. The constructor fixes the URL, method code 0 and
 * an empty EquipmentResult. loadResponse parses the reply into its Response, whose gameInfo stays
 * a raw JSON string. The typed request and requestBackground wrappers narrow the base calls, and
 * the nested listener casts each completion to EquipmentResult before picking the success or
 * failure callback.
 */
package com.ralrazo.request.EquipmentRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class EquipmentRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/user/game/settings";


    public EquipmentRequest() {
        url = URL;
        result = new EquipmentResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new EquipmentResult();
    }

    @Override
    public void loadResponse(String s) {
        ((EquipmentResult) result).response = (EquipmentResult.Response) fromJson(s, EquipmentResult.Response.class);
    }

    public EquipmentResult request(EquipmentRequestParams requestParams) {
        return (EquipmentResult) super.request(requestParams);
    }

    /**
     * Returns false and sends nothing when checkParams fails; EquipmentRequestParams adds no
     * needed keys of its own.
     */
    public boolean requestBackground(EquipmentRequestParams requestParams, EquipmentOnResponseListener listener) {
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, listener);
    }

    public static abstract class EquipmentOnResponseListener extends OnResponseListener {
        @Override
        public <T extends RequestResult> void onComplete(boolean success, T result) {
            if (success) {
                onRequestSuccess((EquipmentResult) result);
            } else {
                onRequestFail((EquipmentResult) result);
            }
        }

        public abstract void onRequestSuccess(EquipmentResult response);

        public abstract void onRequestFail(EquipmentResult response);
    }
}
