/*
 * Points the shared request base at one fixed address and puts a typed front on it. The
 * constructor fills in the base fields, and loadResponse parses the reply JSON into the current
 * result. The request methods and the listener cast the base class's generic results back to
 * SmsCodeResult.
 */
package com.ralrazo.request.SmsCodeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SmsCodeRequest extends BaseRequest {
    public static final String URL = "https://account.service.example/api/login/sms";

    public SmsCodeRequest() {
        url = URL;
        result = new SmsCodeResult();
        // The request classes here whose params supply a JSON post body all use 1.
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new SmsCodeResult();
    }

    /**
     * Replaces only the response part of the current result with the parsed JSON; the cast assumes
     * result is still a SmsCodeResult.
     */
    @Override
    public void loadResponse(String responseJson) {
        ((SmsCodeResult) result).response = (SmsCodeResult.Response) fromJson(responseJson, SmsCodeResult.Response.class);
    }

    public SmsCodeResult request(SmsCodeRequestParams params) {
        return (SmsCodeResult) super.request(params);
    }

    /**
     * When checkParams rejects the params, this returns false before the base class is called, so
     * no request is started.
     */
    public boolean requestBackground(SmsCodeRequestParams params, SmsCodeOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class SmsCodeOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((SmsCodeResult) result);
            } else {
                onRequestFail((SmsCodeResult) result);
            }
        }

        public abstract void onRequestFail(SmsCodeResult result);

        public abstract void onRequestSuccess(SmsCodeResult result);
    }

}
