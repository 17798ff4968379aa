/*
 * Describes the app configuration request and loads the whole reply into
 * `AppConfigResult.Response` in a single Gson parse. Callers use the blocking `request` or the
 * listener-based `requestBackground`, which rejects invalid parameters before anything is sent.
 */
package com.ralrazo.request.AppConfigRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AppConfigRequest extends BaseRequest<AppConfigResult> {

    public static final String URL = "https://service.example/api/system/config";

    /**
     * Sets the fixed endpoint and an empty result; `urlHasInit` marks the URL as ready to use as
     * given.
     */
    public AppConfigRequest() {
        url = URL;
        result = new AppConfigResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new AppConfigResult();
    }

    /**
     * No per-item dispatch is needed here, because every field of Response has a fixed type.
     */
    @Override
    public void loadResponse(String httpResult) {
        AppConfigResult result = (AppConfigResult) this.result;
        result.response = this.fromJson(httpResult, AppConfigResult.Response.class);
    }

    public AppConfigResult request(AppConfigRequestParams requestParams) {
        return (AppConfigResult) super.request(requestParams);
    }

    /**
     * Returns false without sending when `checkParams` fails; the listener is then never called.
     */
    public boolean requestBackground(AppConfigRequestParams requestParams, AppConfigOnResponseListener onResponseListener) {
        if (!requestParams.checkParams()) return false;
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class AppConfigOnResponseListener extends OnResponseListener {
        /**
         * Casts the generic result to AppConfigResult and routes it by `success`.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AppConfigResult) result);
            } else {
                onRequestFail((AppConfigResult) result);
            }
        }

        public abstract void onRequestSuccess(AppConfigResult result);

        public abstract void onRequestFail(AppConfigResult result);
    }
}
