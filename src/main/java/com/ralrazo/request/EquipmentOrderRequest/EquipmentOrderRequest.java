/*
 * Ties the equipment order endpoint to BaseRequest in the same way as the list request, but with
 * method code 1 and a body built from EquipmentOrderRequestParams as JSON. loadResponse parses the
 * reply into EquipmentOrderResult.Response, which carries a coin count. The nested listener casts
 * each completion to EquipmentOrderResult before choosing the success or failure callback.
 */
package com.ralrazo.request.EquipmentOrderRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class EquipmentOrderRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/user/equipment/order";


    public EquipmentOrderRequest() {
        url = URL;
        result = new EquipmentOrderResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new EquipmentOrderResult();
    }

    @Override
    public void loadResponse(String s) {
        ((EquipmentOrderResult) result).response = (EquipmentOrderResult.Response) fromJson(s, EquipmentOrderResult.Response.class);
    }

    public EquipmentOrderResult request(EquipmentOrderRequestParams requestParams) {
        return (EquipmentOrderResult) super.request(requestParams);
    }

    /**
     * Returns false without sending when checkParams rejects the params, and the listener is then
     * never passed on, so no callback follows a rejection.
     */
    public boolean requestBackground(EquipmentOrderRequestParams requestParams, EquipmentOrderOnResponseListener listener) {
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, listener);
    }

    public static abstract class EquipmentOrderOnResponseListener extends OnResponseListener {
        @Override
        public <T extends RequestResult> void onComplete(boolean success, T result) {
            if (success) {
                onRequestSuccess((EquipmentOrderResult) result);
            } else {
                onRequestFail((EquipmentOrderResult) result);
            }
        }

        public abstract void onRequestSuccess(EquipmentOrderResult response);

        public abstract void onRequestFail(EquipmentOrderResult response);
    }
}
