/*
 * Wraps the profile-upload endpoint. The constructor fixes the address, the POST code and an empty
 * UploadUserInfoResult, and loadResponse parses the reply into that result's response. The typed
 * request and requestBackground overloads narrow the base calls to this endpoint's parameter and
 * result types. UploadUserInfoOnResponseListener turns the generic completion callback into typed
 * success and failure calls.
 */
package com.ralrazo.request.UploadUserInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UploadUserInfoRequest extends BaseRequest {
    public static final String URL = "https://app-server.example/api/user/profile";

    public UploadUserInfoRequest(){
        url = URL;
        // loadResponse casts this field to UploadUserInfoResult before writing to it, so it must
        // keep that type.
        this.result = new UploadUserInfoResult();
        // POST
        this.requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UploadUserInfoResult();
    }

    /**
     * Stores the parsed reply on the result made in the constructor, replacing any earlier
     * response.
     */
    @Override
    public void loadResponse(String jsonResponse) {
        ((UploadUserInfoResult) this.result).response = (UploadUserInfoResult.Response) fromJson(jsonResponse, UploadUserInfoResult.Response.class);
    }

    public UploadUserInfoResult request(UploadUserInfoRequestParams requestParams) {
        return (UploadUserInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(UploadUserInfoRequestParams requestParams, UploadUserInfoOnResponseListener onResponseListener) {
        // When the parameters fail their check, the call ends here with false and the base class
        // never sees it, so the listener is not called. A null requestParams throws
        // NullPointerException.
        if (!requestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class UploadUserInfoOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestState, Result requestResult) {
            // A null requestResult passes the cast unchanged, while a result of another type
            // throws ClassCastException.
            if(requestState){
                onRequestSuccess((UploadUserInfoResult)requestResult);
            }else{
                onRequestFail((UploadUserInfoResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(UploadUserInfoResult requestResult);

        public abstract void onRequestFail(UploadUserInfoResult requestResult);
    }
}
