/*
 * Fixes the shared request base to one time address and types its results. The constructor sets
 * url and a first SystemTimeResult, and loadResponse parses the reply into that result's response.
 * The request methods and the listener cast base-class results to SystemTimeResult.
 */
package com.ralrazo.request.SystemTimeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SystemTimeRequest extends BaseRequest {
    public static final String URL = "https://weather.service.example/api/system/time";

    public SystemTimeRequest() {
        url = URL;
        result = new SystemTimeResult();
        // UpdateTokenRequest also uses 0, and neither class's params adds a post body; the classes
        // here with JSON bodies use 1.
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new SystemTimeResult();
    }

    @Override
    public void loadResponse(String responseJson) {
        ((SystemTimeResult) result).response = (SystemTimeResult.Response) fromJson(responseJson, SystemTimeResult.Response.class);
    }

    /**
     * Unlike requestBackground, this does not call checkParams itself before delegating.
     */
    public SystemTimeResult request(SystemTimeRequestParams params) {
        return (SystemTimeResult) super.request(params);
    }

    public boolean requestBackground(SystemTimeRequestParams params, SystemTimeOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * onComplete routes each completion to exactly one of the two abstract callbacks, chosen by
     * the success flag.
     */
    public static abstract class SystemTimeOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((SystemTimeResult) result);
            } else {
                onRequestFail((SystemTimeResult) result);
            }
        }

        public abstract void onRequestFail(SystemTimeResult result);

        public abstract void onRequestSuccess(SystemTimeResult result);
    }

}
