/*
 * Reads the list of pet avatar images with a GET to the pet avatar endpoint, the same URL the
 * update request posts to. The constructor sets the URL, the method and a first
 * PetAvatarListResult, and loadResponse decodes JSON into its response. The typed wrappers narrow
 * the base-class request calls, and the nested listener splits completion into success and failure
 * handlers.
 */
package com.ralrazo.request.PetAvatarListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PetAvatarListRequest extends BaseRequest {

    public static final String URL = "https://api.weather-app.example/api/user/avatar/pet";

    public PetAvatarListRequest() {
        url = URL;
        result = new PetAvatarListResult();
        // GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetAvatarListResult();
    }

    @Override
    public void loadResponse(String json) {
        PetAvatarListResult result = (PetAvatarListResult) this.result;
        result.response = (PetAvatarListResult.Response) fromJson(json, PetAvatarListResult.Response.class);
    }

    /**
     * 	前台请求
     */
    public PetAvatarListResult request(PetAvatarListRequestParams params) {
        return (PetAvatarListResult) super.request(params);
    }

    /**
     * 	后台请求
     */
    public boolean requestBackground(PetAvatarListRequestParams params, PetAvatarListOnResponseListener listener) {
        // When checkParams returns false, nothing is passed to the base class and the caller gets
        // false; the listener is not called from here.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static abstract class PetAvatarListOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                // Casting a null result succeeds, so onRequestSuccess or onRequestFail may receive
                // null if the base class passes it.
                onRequestSuccess((PetAvatarListResult) result);
            } else {
                onRequestFail((PetAvatarListResult) result);
            }
        }

        public abstract void onRequestSuccess(PetAvatarListResult result);

        public abstract void onRequestFail(PetAvatarListResult result);
    }

}
