/*
 * Sends device token data to one fixed push address through the shared request base. The
 * constructor sets url, the method value and a first UploadDeviceTokenResult, and loadResponse
 * parses the reply into that result. The typed request methods and the listener cast base results
 * back to UploadDeviceTokenResult.
 */
package com.ralrazo.request.UploadDeviceTokenRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UploadDeviceTokenRequest extends BaseRequest {
    public static final String URL = "https://weather.service.example/api/weather/push/devicetoken";

    public UploadDeviceTokenRequest() {
        url = URL;
        result = new UploadDeviceTokenResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UploadDeviceTokenResult();
    }

    /**
     * Response declares no fields, so the parsed object carries none of the reply's values.
     */
    @Override
    public void loadResponse(String responseJson) {
        ((UploadDeviceTokenResult) result).response = (UploadDeviceTokenResult.Response) fromJson(responseJson, UploadDeviceTokenResult.Response.class);
    }

    public UploadDeviceTokenResult request(UploadDeviceTokenRequestParams params) {
        return (UploadDeviceTokenResult) super.request(params);
    }

    /**
     * Returns false without touching the base class when checkParams rejects the params.
     */
    public boolean requestBackground(UploadDeviceTokenRequestParams params, UploadDeviceTokenOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Both callbacks receive the same object cast to UploadDeviceTokenResult, so a result of any
     * other type throws ClassCastException.
     */
    public static abstract class UploadDeviceTokenOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((UploadDeviceTokenResult) result);
            } else {
                onRequestFail((UploadDeviceTokenResult) result);
            }
        }

        public abstract void onRequestFail(UploadDeviceTokenResult result);

        public abstract void onRequestSuccess(UploadDeviceTokenResult result);
    }

}
