/*
 * Fetches one page of the user's messages. The constructor fixes the endpoint, an empty
 * UserMsgListResult and the method code, and loadResponse parses the body into the result's
 * Response. The typed overloads narrow the inherited calls to this endpoint's params and result.
 * requestBackground runs the params check before anything is handed to the base class.
 */
package com.ralrazo.request.UserMsgListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserMsgListRequest extends BaseRequest {
    public final static String URL = "https://api.service.example/api/user/msg";

    public UserMsgListRequest(){
        url = URL;
        result = new UserMsgListResult();
        // GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserMsgListResult();
    }

    @Override
    public void loadResponse(String response) {
        ((UserMsgListResult)result).response=(UserMsgListResult.Response)fromJson(response,UserMsgListResult.Response.class);
    }

    //同步请求
    public UserMsgListResult request(UserMsgListRequestParams requestParams){
        return (UserMsgListResult)super.request(requestParams);
    }
    //异步请求
    public boolean requestBackground(UserMsgListRequestParams requestParams,
                                  UserMsgListOnResponseListener onResponseListener){
        //检测入参
        if(!requestParams.checkParams()){
            // A failed check returns false without passing the listener on, so neither
            // onRequestSuccess nor onRequestFail runs.
            return false;
        }
        return super.requestBackground(requestParams,onResponseListener);
    }

    /**
     * The casts in onComplete tie this listener to UserMsgListResult; a result of another type
     * throws ClassCastException.
     */
    public static abstract class UserMsgListOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(UserMsgListResult result);

        public abstract void onRequestFail(UserMsgListResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((UserMsgListResult)result);
            }
            else{
                onRequestFail((UserMsgListResult)result);
            }
        }
    }
}
