/*
 * Uploads a pet photo file to a fixed endpoint, using request method 1 instead of the 2 used by
 * the privacy update. The constructor presets the URL and the result object. request runs the call
 * and returns the typed result, while requestBackground rejects params that fail checkParams
 * before handing off to the base class. loadResponse parses the reply text into the Response on
 * the stored result, and the nested listener splits completion into typed success and failure
 * callbacks.
 */
package com.ralrazo.request.PetPhotoUploadRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PetPhotoUploadRequest extends BaseRequest {
    public final static String URL = "https://service.example/api/user/pet/photo/upload";

    public PetPhotoUploadRequest() {
        super();
        this.url = URL;
        this.result = new PetPhotoUploadResult();
        this.requestMethod = 1;   //默认传参使用的方法
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetPhotoUploadResult();
    }

    @Override
    public void loadResponse(String responseSrc) {
        ((PetPhotoUploadResult) this.result).response = (PetPhotoUploadResult.Response) fromJson(responseSrc, PetPhotoUploadResult.Response.class);
    }

    /**
     * Narrows the base result to the upload type; this path does not run checkParams before
     * delegating.
     */
    public PetPhotoUploadResult request(PetPhotoUploadRequestParams params) {
        return (PetPhotoUploadResult) super.request(params);
    }

    public boolean requestBackground(PetPhotoUploadRequestParams params, PetPhotoUploadOnResponseListener onResponseListener) {
        // Params without the required file entry stop the call here with false, and the listener
        // is not notified from this method.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    //使用抽象类
    public static abstract class PetPhotoUploadOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean successFlag, Result result) {
            // Dispatches on the flag alone; casting a null result does not fail, so the callback
            // can receive null.
            if (successFlag) {
                onRequestSuccess((PetPhotoUploadResult) result);
            } else {
                onRequestFail((PetPhotoUploadResult) result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoUploadResult result);

        public abstract void onRequestFail(PetPhotoUploadResult result);
    }
}
