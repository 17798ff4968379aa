/*
 * Posts a new pet avatar to the pet avatar endpoint, the URL the list request reads with GET, and
 * decodes the reply into a PetAvatarUpdateResult that holds the resulting url. The constructor
 * sets the URL, the POST method and a first result, and loadResponse fills that result from JSON.
 * The typed wrappers narrow the base-class calls, and the nested listener sends completion to
 * typed handlers.
 */
package com.ralrazo.request.PetAvatarUpdateRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PetAvatarUpdateRequest extends BaseRequest {

    public static final String URL = "https://api.weather-app.example/api/user/avatar/pet";

    public PetAvatarUpdateRequest() {
        url = URL;
        result = new PetAvatarUpdateResult();
        // POST
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetAvatarUpdateResult();
    }

    @Override
    public void loadResponse(String json) {
        PetAvatarUpdateResult result = (PetAvatarUpdateResult) this.result;
        // The cast works only while this.result is still a PetAvatarUpdateResult; any other type
        // would raise a ClassCastException here.
        result.response = (PetAvatarUpdateResult.Response) fromJson(json, PetAvatarUpdateResult.Response.class);
    }

    /**
     * 前台请求
     */
    public PetAvatarUpdateResult request(PetAvatarUpdateRequestParams params) {
        return (PetAvatarUpdateResult) super.request(params);
    }

    /**
     * 后台请求
     */
    public boolean requestBackground(PetAvatarUpdateRequestParams params, PetAvatarUpdateOnResponseListener listener) {
        // A false from checkParams stops the call before it reaches the base class and is returned
        // to the caller.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static abstract class PetAvatarUpdateOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((PetAvatarUpdateResult) result);
            } else {
                onRequestFail((PetAvatarUpdateResult) result);
            }
        }

        public abstract void onRequestSuccess(PetAvatarUpdateResult result);

        public abstract void onRequestFail(PetAvatarUpdateResult result);
    }

}
