/*
 * Changes the user's name and reads back a message. The constructor fixes the endpoint, an empty
 * UserNameUpdateResult and the method code, and loadResponse parses the body into the result's
 * Response. The typed request and requestBackground overloads narrow the inherited calls to this
 * endpoint's types. The nested listener splits onComplete into typed success and failure
 * callbacks.
 */
package com.ralrazo.request.UserNameUpdateRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserNameUpdateRequest extends BaseRequest {
    public final static String URL = "https://api.service.example/api/user/username";

    public UserNameUpdateRequest(){
        url = URL;
        result = new UserNameUpdateResult();
        // POST
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserNameUpdateResult();
    }

    /**
     * Casts the result created in the constructor; it must still be a UserNameUpdateResult or this
     * throws ClassCastException.
     */
    @Override
    public void loadResponse(String response) {
        ((UserNameUpdateResult)result).response=(UserNameUpdateResult.Response)fromJson(response,UserNameUpdateResult.Response.class);
    }

    //同步请求
    public UserNameUpdateResult request(UserNameUpdateRequestParams requestParams){
        return (UserNameUpdateResult)super.request(requestParams);
    }
    //异步请求
    public boolean requestBackground(UserNameUpdateRequestParams requestParams,
                                  UserNameUpdateOnResponseListener onResponseListener){
        //检测入参
        if(!requestParams.checkParams()){
            // Returning false here bypasses super.requestBackground, so the listener is never
            // called for parameters that fail the check.
            return false;
        }
        return super.requestBackground(requestParams,onResponseListener);
    }

    public static abstract class UserNameUpdateOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(UserNameUpdateResult result);

        public abstract void onRequestFail(UserNameUpdateResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((UserNameUpdateResult)result);
            }
            else{
                onRequestFail((UserNameUpdateResult)result);
            }
        }
    }
}
