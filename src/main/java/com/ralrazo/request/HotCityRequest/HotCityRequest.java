/*
 * Fetches the hot city list. The constructor fixes the endpoint, a HotCityResult and requestMethod
 * 0. request() returns the typed result directly, and requestBackground() returns false without a
 * call when the params check fails. loadResponse() parses the reply body into the result's
 * response, and the nested listener dispatches to a success or failure method by the completion
 * flag.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HotCityRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/weather/situs/hotCities";

    public HotCityRequest() {
        url = "https://api.service.example/api/weather/situs/hotCities";
        result = new HotCityResult();
        requestMethod = 0;
        urlHasInit = true; 
    }

    @Override
    public RequestResult createResult() {
        return new HotCityResult();
    }

    @Override
    public void loadResponse(String response) {
        // The cast relies on result holding the HotCityResult that the constructor set.
        HotCityResult tmpResult = (HotCityResult) result;
        tmpResult.response = (HotCityResult.Response) fromJson(response, HotCityResult.Response.class);
    }

    public HotCityResult request(HotCityRequestParams params) {
        return (HotCityResult) super.request(params);
    }

    public boolean requestBackground(HotCityRequestParams params, HotCityOnResponseListener callback) {
        if (!params.checkParams()) return false;
        return super.requestBackground(params, callback);
    }

    public static abstract class HotCityOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(HotCityResult result); 
        public abstract void onRequestSuccess(HotCityResult result); 
        @Override 
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {; 
            if (success) {; 
                onRequestSuccess((HotCityResult)result); 
            } else {; 
                onRequestFail((HotCityResult)result); 
            }; 
        }; 
    }
}
