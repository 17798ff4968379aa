/*
 * Fetches the user profile. The constructor fixes the endpoint, a GetUserInfoResult and
 * requestMethod 0. request() returns the typed result in the calling thread, while
 * requestBackground() checks the params and returns false without a call when they fail.
 * loadResponse() parses the reply into the result's response, and the nested listener turns the
 * completion callback into a success or failure call.
 */
package com.ralrazo.request.GetUserInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GetUserInfoRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/user/profile";

    public GetUserInfoRequest() {
        url = "https://api.service.example/api/user/profile";
        result = new GetUserInfoResult();
        requestMethod = 0;
        urlHasInit = true; 
    }

    @Override
    public RequestResult createResult() {
        return new GetUserInfoResult();
    }

    @Override
    public void loadResponse(String response) {
        // The cast relies on result holding the GetUserInfoResult that the constructor set.
        GetUserInfoResult tmpResult = (GetUserInfoResult) result;
        tmpResult.response = (GetUserInfoResult.Response) fromJson(response, GetUserInfoResult.Response.class);
    }

    public GetUserInfoResult request(GetUserInfoRequestParams params) {
        return (GetUserInfoResult) super.request(params);
    }

    public boolean requestBackground(GetUserInfoRequestParams params, GetUserInfoOnResponseListener callback) {
        if (!params.checkParams()) return false;
        return super.requestBackground(params, callback);
    }

    public static abstract class GetUserInfoOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GetUserInfoResult result); 
        public abstract void onRequestSuccess(GetUserInfoResult result); 
        @Override 
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {; 
            if (success) {; 
                onRequestSuccess((GetUserInfoResult)result); 
            } else {; 
                onRequestFail((GetUserInfoResult)result); 
            }; 
        }; 
    }
}
