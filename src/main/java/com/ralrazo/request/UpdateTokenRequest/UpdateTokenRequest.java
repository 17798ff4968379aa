/*
 * Wraps one fixed renewal address in typed calls. The constructor sets the base url, the method
 * value and a first UpdateTokenResult, and loadResponse parses the reply JSON into that result's
 * response. request, requestBackground and the listener cast base-class results to
 * UpdateTokenResult.
 */
package com.ralrazo.request.UpdateTokenRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UpdateTokenRequest extends BaseRequest {
    public static final String URL = "https://account.service.example/api/user/login/renewal";

    public UpdateTokenRequest() {
        url = URL;
        result = new UpdateTokenResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UpdateTokenResult();
    }

    /**
     * fromJson is given the Response class, so the reply body maps straight onto expires, tqToken
     * and userId.
     */
    @Override
    public void loadResponse(String responseJson) {
        ((UpdateTokenResult) result).response = (UpdateTokenResult.Response) fromJson(responseJson, UpdateTokenResult.Response.class);
    }

    public UpdateTokenResult request(UpdateTokenRequestParams params) {
        return (UpdateTokenResult) super.request(params);
    }

    /**
     * A false return means either that checkParams failed and nothing was sent, or whatever false
     * the base requestBackground reports.
     */
    public boolean requestBackground(UpdateTokenRequestParams params, UpdateTokenOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class UpdateTokenOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((UpdateTokenResult) result);
            } else {
                onRequestFail((UpdateTokenResult) result);
            }
        }

        public abstract void onRequestFail(UpdateTokenResult result);

        public abstract void onRequestSuccess(UpdateTokenResult result);
    }

}
