/*
 * Describes a share-info web request with a fixed URL and a typed result whose JSON body becomes a
 * WebShareInfoResult.Response. Callers fill a WebShareInfoRequestParams and either call request to
 * get the result back from the base class, or call requestBackground with a listener. For the
 * background call, the listener's onComplete routes the outcome to onRequestSuccess or
 * onRequestFail with the result already cast.
 */
package com.ralrazo.request.WebShareInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class WebShareInfoRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/webShareInfo";

    /**
     * Sets up the fields the base class reads: the fixed URL, an empty result object to be filled
     * later, and the method and init flags.
     */
    public WebShareInfoRequest() {
        this.url = URL;
        this.result = new WebShareInfoResult();
        this.requestMethod = 0;
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        // Gives the base class a fresh, empty result of the matching type whenever it asks for
        // one.
        return new WebShareInfoResult();
    }

    /**
     * Parses the body into a Response and attaches it to the current result object; this relies on
     * result still being a WebShareInfoResult, as set in the constructor.
     */
    @Override
    public void loadResponse(String jsonString) {
        ((WebShareInfoResult) result).response = (WebShareInfoResult.Response) fromJson(jsonString, WebShareInfoResult.Response.class);
    }

    /**
     * Subclasses supply only the two typed callbacks; onComplete casts the generic result once and
     * chooses the callback from the success flag.
     */
    public abstract static class WebShareInfoOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(WebShareInfoResult result);

        public abstract void onRequestFail(WebShareInfoResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((WebShareInfoResult) result);
            } else {
                onRequestFail((WebShareInfoResult) result);
            }
        }
    }

    public WebShareInfoResult request(WebShareInfoRequestParams requestParams) {
        return (WebShareInfoResult) super.request(requestParams);
    }

    /**
     * Checks the parameters first, so missing values return false without starting a background
     * call and the listener is never invoked.
     */
    public boolean requestBackground(WebShareInfoRequestParams requestParams, WebShareInfoOnResponseListener onResponseListener) {
        if (!requestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(requestParams, onResponseListener);
    }
}
