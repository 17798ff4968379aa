/*
 * Sends a like and reads back the updated like count. The constructor fixes the endpoint, an empty
 * UserLikePhotoResult and the method code. loadResponse parses the reply body into that result's
 * Response, and the typed request and requestBackground overloads narrow the inherited calls to
 * this endpoint's params and result. The nested listener splits the generic onComplete into typed
 * success and failure callbacks.
 */
package com.ralrazo.request.UserLikePhotoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class UserLikePhotoRequest extends BaseRequest {
    public final static String URL = "https://api.service.example/api/user/like";

    public UserLikePhotoRequest(){
        url = URL;
        result = new UserLikePhotoResult();
        // POST
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new UserLikePhotoResult();
    }

    /**
     * Relies on result being a UserLikePhotoResult, as the constructor sets it; any other
     * RequestResult type there makes this cast throw ClassCastException.
     */
    @Override
    public void loadResponse(String response) {
        ((UserLikePhotoResult)result).response=(UserLikePhotoResult.Response)fromJson(response,UserLikePhotoResult.Response.class);
    }

    //同步请求
    public UserLikePhotoResult request(UserLikePhotoRequestParams requestParams){
        return (UserLikePhotoResult)super.request(requestParams);
    }
    //异步请求
    public boolean requestBackground(UserLikePhotoRequestParams requestParams,
                                  UserLikePhotoOnResponseListener onResponseListener){
        //检测入参
        if(!requestParams.checkParams()){
            // Returning false here skips super.requestBackground, so the listener is never handed
            // over and gets no callback for a failed check.
            return false;
        }
        return super.requestBackground(requestParams,onResponseListener);
    }

    public static abstract class UserLikePhotoOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(UserLikePhotoResult result);

        public abstract void onRequestFail(UserLikePhotoResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if(isSuccess){
                onRequestSuccess((UserLikePhotoResult)result);
            }
            else{
                onRequestFail((UserLikePhotoResult)result);
            }
        }
    }
}
