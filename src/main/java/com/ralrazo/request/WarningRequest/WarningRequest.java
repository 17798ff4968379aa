/*
 * Fetches weather warnings for a location given by situs. The constructor fixes the endpoint, an
 * empty WarningResult and the method code, and loadResponse parses the body into the result's
 * Response. The typed overloads narrow the inherited calls to this endpoint's types. The nested
 * listener turns onComplete into typed success and failure callbacks.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class WarningRequest extends BaseRequest {
    public final static String URL = "https://api.service.example/api/weather/warning";

    public WarningRequest(){
        url = URL;
        result = new WarningResult();
        // GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new WarningResult();
    }

    @Override
    public void loadResponse(String response) {
        ((WarningResult)result).response=(WarningResult.Response)fromJson(response,WarningResult.Response.class);
    }

    //同步请求
    public WarningResult request(WarningRequestParams requestParams){
        return (WarningResult)super.request(requestParams);
    }
    //异步请求
    public boolean requestBackground(WarningRequestParams requestParams,
                                  WarningOnResponseListener onResponseListener){
        //检测入参
        if(!requestParams.checkParams()){
            // Returning false here skips the base call, so the listener gets no callback when
            // situs or other parameters fail the check.
            return false;
        }
        return super.requestBackground(requestParams,onResponseListener);
    }

    /**
     * The casts in onComplete assume a WarningResult; any other result type throws
     * ClassCastException.
     */
    public static abstract class WarningOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(WarningResult result);

        public abstract void onRequestFail(WarningResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((WarningResult)result);
            }
            else{
                onRequestFail((WarningResult)result);
            }
        }
    }
}
