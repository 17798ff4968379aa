/*
 * Ties the equipment list endpoint to BaseRequest. The constructor fixes the URL, method code 0
 * and an empty result. loadResponse parses the reply JSON into that result's Response. The typed
 * request and requestBackground wrappers narrow the base calls to this endpoint's params and
 * result. The nested listener casts each completion back to EquipmentListResult and splits it into
 * success and failure callbacks.
 */
package com.ralrazo.request.EquipmentListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class EquipmentListRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/equipment";


    public EquipmentListRequest() {
        url = URL;
        result = new EquipmentListResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new EquipmentListResult();
    }

    @Override
    public void loadResponse(String s) {
        ((EquipmentListResult) result).response = (EquipmentListResult.Response) fromJson(s, EquipmentListResult.Response.class);
    }

    public EquipmentListResult request(EquipmentListRequestParams requestParams) {
        return (EquipmentListResult) super.request(requestParams);
    }

    /**
     * Returns false and sends nothing when checkParams rejects the params; request makes no such
     * check here.
     */
    public boolean requestBackground(EquipmentListRequestParams requestParams, EquipmentListOnResponseListener listener) {
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, listener);
    }

    public static abstract class EquipmentListOnResponseListener extends OnResponseListener {
        @Override
        public <T extends RequestResult> void onComplete(boolean success, T result) {
            if (success) {
                onRequestSuccess((EquipmentListResult) result);
            } else {
                onRequestFail((EquipmentListResult) result);
            }
        }

        public abstract void onRequestSuccess(EquipmentListResult response);

        public abstract void onRequestFail(EquipmentListResult response);
    }
}
