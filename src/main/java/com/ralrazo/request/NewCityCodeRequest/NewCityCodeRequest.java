/*
 * Posts a list of cities to a fixed endpoint and parses the reply, which holds a list of cities,
 * into a NewCityCodeResult. The initializer presets the URL, method code and a starting result.
 * request runs synchronously. requestBackground validates the params and then reports through a
 * typed listener.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class NewCityCodeRequest extends BaseRequest<NewCityCodeResult> {
    public static final String URL = "https://data.example/api/upgrade/v6/citycode";

    {
        url = URL;
        result = new NewCityCodeResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new NewCityCodeResult();
    }

    /**
     * Parses the reply into Response and stores it on the result currently held.
     */
    @Override
    public void loadResponse(String responseString) {
        ((NewCityCodeResult) result).response = fromJson(responseString, NewCityCodeResult.Response.class);
    }

    /**
     * Does not run checkParams itself, unlike requestBackground.
     */
    public NewCityCodeResult request(NewCityCodeRequestParams params) {
        return (NewCityCodeResult) super.request(params);
    }

    public boolean requestBackground(NewCityCodeRequestParams params, NewCityCodeOnResponseListener onResponseListener) {
        // Invalid params make this return false with nothing sent and no listener call.
        if(!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class NewCityCodeOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Casts to NewCityCodeResult. A result of another type would throw ClassCastException.
            if(isSuccess)
                onRequestSuccess((NewCityCodeResult) result);
            else
                onRequestFail((NewCityCodeResult) result);
        }
        public abstract void onRequestSuccess(NewCityCodeResult result);
        public abstract void onRequestFail(NewCityCodeResult result);
    }
}
