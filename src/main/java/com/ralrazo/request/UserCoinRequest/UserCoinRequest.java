/*
 * Fetches the user's coin count with a GET. The constructor fixes the address, the method code and
 * an empty UserCoinResult, and loadResponse fills that result's response from the reply JSON. The
 * typed overloads narrow the base request calls, and UserCoinOnResponseListener routes the generic
 * completion to success or failure with the cast result.
 */
package com.ralrazo.request.UserCoinRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserCoinRequest extends BaseRequest {
    public static final String URL = "https://app-server.example/api/user/coin";

    public UserCoinRequest(){
        url = URL;
        // This must be a UserCoinResult, because loadResponse casts it before storing the parsed
        // reply.
        this.result = new UserCoinResult();
        // GET
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserCoinResult();
    }

    /**
     * Assigns a fresh Response on each call, so count reflects only the latest reply.
     */
    @Override
    public void loadResponse(String jsonResponse) {
        ((UserCoinResult) this.result).response = (UserCoinResult.Response) fromJson(jsonResponse, UserCoinResult.Response.class);
    }

    public UserCoinResult request(UserCoinRequestParams requestParams) {
        return (UserCoinResult) super.request(requestParams);
    }

    public boolean requestBackground(UserCoinRequestParams requestParams, UserCoinOnResponseListener onResponseListener) {
        // Failing parameters return false without reaching the base class, and the listener is not
        // called in that case.
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class UserCoinOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestState, Result requestResult) {
            // requestState alone picks the branch, and both branches get the same result object.
            if(requestState){
                onRequestSuccess((UserCoinResult)requestResult);
            }else{
                onRequestFail((UserCoinResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(UserCoinResult requestResult);

        public abstract void onRequestFail(UserCoinResult requestResult);
    }
}
