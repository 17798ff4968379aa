/*
 * Sends a call that sets the privacy status of a pet photo, chosen by id, to a fixed endpoint. The
 * constructor presets the URL, the request method and the result object. request runs the call and
 * returns the typed result, while requestBackground first checks the params and then passes them
 * to the base class with a listener. loadResponse parses the reply text into the Response held on
 * that result, and the nested listener turns the generic completion callback into typed success
 * and failure calls.
 */
package com.ralrazo.request.PetPhotoPrivacyUpdateRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class PetPhotoPrivacyUpdateRequest extends BaseRequest {
    public final static String URL = "https://service.example/api/user/pet/photo/privacy";

    public PetPhotoPrivacyUpdateRequest() {
        super();
        this.url = URL;
        this.result = new PetPhotoPrivacyUpdateResult();
        this.requestMethod = 2;   //默认传参使用的方法
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new PetPhotoPrivacyUpdateResult();
    }

    @Override
    public void loadResponse(String responseSrc) {
        ((PetPhotoPrivacyUpdateResult) this.result).response = (PetPhotoPrivacyUpdateResult.Response) fromJson(responseSrc, PetPhotoPrivacyUpdateResult.Response.class);
    }

    /**
     * Delegates to the base request and narrows the result type; unlike requestBackground, this
     * method does not call checkParams itself.
     */
    public PetPhotoPrivacyUpdateResult request(PetPhotoPrivacyUpdateRequestParams params) {
        return (PetPhotoPrivacyUpdateResult) super.request(params);
    }

    public boolean requestBackground(PetPhotoPrivacyUpdateRequestParams params, PetPhotoPrivacyUpdateOnResponseListener onResponseListener) {
        // When the check fails, false is returned and this method never calls the listener; a null
        // params throws NullPointerException here.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class PetPhotoPrivacyUpdateOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean successFlag, Result result) {
            if (successFlag) {
                onRequestSuccess((PetPhotoPrivacyUpdateResult) result);
            } else {
                onRequestFail((PetPhotoPrivacyUpdateResult) result);
            }
        }

        public abstract void onRequestSuccess(PetPhotoPrivacyUpdateResult result);

        public abstract void onRequestFail(PetPhotoPrivacyUpdateResult result);
    }
}
