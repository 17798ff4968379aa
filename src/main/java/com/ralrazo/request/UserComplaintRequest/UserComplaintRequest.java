/*
 * Sends a content complaint as a POST. The constructor fixes the address, the method code and an
 * empty UserComplaintResult, and loadResponse parses the reply into that result's response. The
 * typed request and requestBackground overloads narrow the base calls, and
 * UserComplaintOnResponseListener splits completion into typed success and failure callbacks.
 */
package com.ralrazo.request.UserComplaintRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserComplaintRequest extends BaseRequest {
    public static final String URL = "https://app-server.example/api/user/complaint";

    public UserComplaintRequest(){
        url = URL;
        // Must stay a UserComplaintResult, because loadResponse casts this field when storing the
        // reply.
        this.result = new UserComplaintResult();
        // POST
        this.requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserComplaintResult();
    }

    /**
     * Keeps the parsed reply, such as its msg text, on the result created in the constructor.
     */
    @Override
    public void loadResponse(String jsonResponse) {
        ((UserComplaintResult) this.result).response = (UserComplaintResult.Response) fromJson(jsonResponse, UserComplaintResult.Response.class);
    }

    public UserComplaintResult request(UserComplaintRequestParams requestParams) {
        return (UserComplaintResult) super.request(requestParams);
    }

    public boolean requestBackground(UserComplaintRequestParams requestParams, UserComplaintOnResponseListener onResponseListener) {
        // The parameters are checked before anything is queued, and false means no request was
        // started and no callback will come.
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class UserComplaintOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestState, Result requestResult) {
            // Casting null is allowed, but a result of any other type throws ClassCastException
            // here.
            if(requestState){
                onRequestSuccess((UserComplaintResult)requestResult);
            }else{
                onRequestFail((UserComplaintResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(UserComplaintResult requestResult);

        public abstract void onRequestFail(UserComplaintResult requestResult);
    }
}
