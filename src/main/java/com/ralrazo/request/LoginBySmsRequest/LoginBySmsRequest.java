/*
 * Sends an SMS-code login to a fixed endpoint and turns the JSON reply into a LoginBySmsResult.
 * The instance initializer sets the URL, method code and a starting result before any call.
 * request runs synchronously and returns the filled result. requestBackground validates the params
 * first and reports back through a typed listener.
 */
package com.ralrazo.request.LoginBySmsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class LoginBySmsRequest extends BaseRequest<LoginBySmsResult> {
    public static final String URL = "https://auth.example/api/login/sms/code";

    {
        url = URL;
        result = new LoginBySmsResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new LoginBySmsResult();
    }

    /**
     * Parses the whole reply string and stores it on whatever object the result field holds at
     * that moment.
     */
    @Override
    public void loadResponse(String responseString) {
        ((LoginBySmsResult) result).response = fromJson(responseString, LoginBySmsResult.Response.class);
    }

    /**
     * Unlike requestBackground, this does not call checkParams itself before delegating.
     */
    public LoginBySmsResult request(LoginBySmsRequestParams params) {
        return (LoginBySmsResult) super.request(params);
    }

    public boolean requestBackground(LoginBySmsRequestParams params, LoginBySmsOnResponseListener onResponseListener) {
        // When validation fails, nothing is sent and the listener is never called.
        if(!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class LoginBySmsOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Narrows the generic result. A result of any other type would throw
            // ClassCastException here.
            if(isSuccess)
                onRequestSuccess((LoginBySmsResult) result);
            else
                onRequestFail((LoginBySmsResult) result);
        }
        public abstract void onRequestSuccess(LoginBySmsResult result);
        public abstract void onRequestFail(LoginBySmsResult result);
    }
}
