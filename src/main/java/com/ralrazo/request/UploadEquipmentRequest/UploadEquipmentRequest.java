/*
 * Ties one fixed settings address to UploadEquipment params and results. The constructor sets url,
 * the method value and a first UploadEquipmentResult, and loadResponse parses the reply into that
 * result. The request methods and the listener cast base results to UploadEquipmentResult.
 */
package com.ralrazo.request.UploadEquipmentRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UploadEquipmentRequest extends BaseRequest {
    public static final String URL = "https://weather.service.example/api/user/game/settings";

    public UploadEquipmentRequest() {
        url = URL;
        result = new UploadEquipmentResult();
        // Same value as the other classes here whose params supply a JSON post body.
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UploadEquipmentResult();
    }

    @Override
    public void loadResponse(String responseJson) {
        ((UploadEquipmentResult) result).response = (UploadEquipmentResult.Response) fromJson(responseJson, UploadEquipmentResult.Response.class);
    }

    public UploadEquipmentResult request(UploadEquipmentRequestParams params) {
        return (UploadEquipmentResult) super.request(params);
    }

    /**
     * Only this path checks params up front; request(params) delegates without calling
     * checkParams.
     */
    public boolean requestBackground(UploadEquipmentRequestParams params, UploadEquipmentOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Dispatch rests on the success flag alone; the result is passed either way, cast to
     * UploadEquipmentResult.
     */
    public static abstract class UploadEquipmentOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((UploadEquipmentResult) result);
            } else {
                onRequestFail((UploadEquipmentResult) result);
            }
        }

        public abstract void onRequestFail(UploadEquipmentResult result);

        public abstract void onRequestSuccess(UploadEquipmentResult result);
    }

}
