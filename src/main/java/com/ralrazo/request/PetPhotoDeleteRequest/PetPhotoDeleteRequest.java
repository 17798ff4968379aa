/*
 * Deletes one photo from the pet album with request method code 3 to the pet photo endpoint,
 * passing the photo id from PetPhotoDeleteRequestParams. The reply is decoded into a
 * PetPhotoDeleteResult that carries a message. The request and requestBackground methods narrow
 * the base-class calls, and the nested listener splits completion into typed success and failure
 * handlers.
 */
package com.ralrazo.request.PetPhotoDeleteRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PetPhotoDeleteRequest extends BaseRequest {

    public static final String URL = "https://api.weather-app.example/api/user/pet/photo";

    public PetPhotoDeleteRequest() {
        url = URL;
        result = new PetPhotoDeleteResult();
        // DELETE
        requestMethod = 3;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        // Returns a new, empty result on each call, separate from the one created in the
        // constructor.
        return new PetPhotoDeleteResult();
    }

    @Override
    public void loadResponse(String json) {
        PetPhotoDeleteResult result = (PetPhotoDeleteResult) this.result;
        result.response = (PetPhotoDeleteResult.Response) fromJson(json, PetPhotoDeleteResult.Response.class);
    }

    /**
     * 前台请求
     */
    public PetPhotoDeleteResult request(PetPhotoDeleteRequestParams params) {
        return (PetPhotoDeleteResult) super.request(params);
    }

    /**
     * 后台请求
     */
    public boolean requestBackground(PetPhotoDeleteRequestParams params, PetPhotoDeleteOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static abstract class PetPhotoDeleteOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Only the isSuccess flag picks the handler; both handlers receive the same result
            // object, cast to PetPhotoDeleteResult.
            if (isSuccess) {
                onRequestSuccess((PetPhotoDeleteResult) result);
            } else {
                onRequestFail((PetPhotoDeleteResult) result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoDeleteResult result);

        public abstract void onRequestFail(PetPhotoDeleteResult result);
    }

}
