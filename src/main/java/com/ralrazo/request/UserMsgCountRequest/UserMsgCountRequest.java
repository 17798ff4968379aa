/*
 * Fetches the user's message count. The constructor fixes the endpoint, an empty
 * UserMsgCountResult and the method code, and loadResponse parses the body into the result's
 * Response. The typed request and requestBackground overloads narrow the inherited calls to this
 * endpoint's types. The nested listener turns onComplete into typed success and failure callbacks.
 */
package com.ralrazo.request.UserMsgCountRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserMsgCountRequest extends BaseRequest {
    public final static String URL = "https://api.service.example/api/user/msg/count";

    public UserMsgCountRequest(){
        url = URL;
        result = new UserMsgCountResult();
        // GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserMsgCountResult();
    }

    /**
     * Overwrites response on the result set in the constructor; the cast fails if result was
     * replaced by a different RequestResult type.
     */
    @Override
    public void loadResponse(String response) {
        ((UserMsgCountResult)result).response=(UserMsgCountResult.Response)fromJson(response,UserMsgCountResult.Response.class);
    }

    //同步请求
    public UserMsgCountResult request(UserMsgCountRequestParams requestParams){
        return (UserMsgCountResult)super.request(requestParams);
    }
    //异步请求
    public boolean requestBackground(UserMsgCountRequestParams requestParams,
                                  UserMsgCountOnResponseListener onResponseListener){
        //检测入参
        if(!requestParams.checkParams()){
            // Returning false skips super.requestBackground, so the listener gets no callback when
            // the parameter check fails.
            return false;
        }
        return super.requestBackground(requestParams,onResponseListener);
    }

    public static abstract class UserMsgCountOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(UserMsgCountResult result);

        public abstract void onRequestFail(UserMsgCountResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((UserMsgCountResult)result);
            }
            else{
                onRequestFail((UserMsgCountResult)result);
            }
        }
    }
}
