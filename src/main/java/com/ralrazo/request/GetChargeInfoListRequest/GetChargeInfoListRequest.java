/*
 * Fetches the coin pack list. The constructor fixes the endpoint, a GetChargeInfoListResult and
 * requestMethod 0, and loadResponse() parses the reply into that result's response. request()
 * returns the typed result in the calling thread. requestBackground() checks the params and
 * returns false without a call when the check fails; otherwise it passes the typed listener on.
 * The nested listener turns the single completion callback into a success or failure call.
 */
package com.ralrazo.request.GetChargeInfoListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GetChargeInfoListRequest extends BaseRequest {
    /**
     * Holds the same string that the constructor assigns to url, so editing one leaves the other
     * unchanged.
     */
    public static final String URL = "https://api.service.example/api/coin/packs";

    public GetChargeInfoListRequest() {
        url = "https://api.service.example/api/coin/packs";
        result = new GetChargeInfoListResult();
        requestMethod = 0;
        urlHasInit = true; 
    }

    @Override
    public RequestResult createResult() {
        return new GetChargeInfoListResult();
    }

    @Override
    public void loadResponse(String response) {
        GetChargeInfoListResult tmpResult = (GetChargeInfoListResult) result;
        tmpResult.response = (GetChargeInfoListResult.Response) fromJson(response, GetChargeInfoListResult.Response.class);
    }

    public GetChargeInfoListResult request(GetChargeInfoListRequestParams params) {
        return (GetChargeInfoListResult) super.request(params);
    }

    public boolean requestBackground(GetChargeInfoListRequestParams params, GetChargeInfoListOnResponseListener callback) {
        if (!params.checkParams()) return false;
        return super.requestBackground(params, callback);
    }

    public static abstract class GetChargeInfoListOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GetChargeInfoListResult result); 
        public abstract void onRequestSuccess(GetChargeInfoListResult result); 
        @Override 
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {; 
            if (success) {; 
                onRequestSuccess((GetChargeInfoListResult)result); 
            } else {; 
                onRequestFail((GetChargeInfoListResult)result); 
            }; 
        }; 
    }
}
