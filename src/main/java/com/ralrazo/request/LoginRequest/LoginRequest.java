/*
 * Sends a token-based login to a fixed endpoint and parses the JSON reply into a LoginResult. The
 * initializer presets the URL, method code and a starting result. request works synchronously.
 * requestBackground checks the params and then reports through a typed listener.
 */
package com.ralrazo.request.LoginRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class LoginRequest extends BaseRequest<LoginResult> {
    public static final String URL = "https://auth.example/api/login/shanyan/query";

    {
        url = URL;
        result = new LoginResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new LoginResult();
    }

    /**
     * Replaces the response on the current result object with the parsed reply.
     */
    @Override
    public void loadResponse(String responseString) {
        ((LoginResult) result).response = fromJson(responseString, LoginResult.Response.class);
    }

    /**
     * Does not call checkParams itself, unlike requestBackground.
     */
    public LoginResult request(LoginRequestParams params) {
        return (LoginResult) super.request(params);
    }

    public boolean requestBackground(LoginRequestParams params, LoginOnResponseListener onResponseListener) {
        // Returns false before sending if the params fail validation, and the listener then never
        // fires.
        if(!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class LoginOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Casts the generic result. Another result type would throw ClassCastException.
            if(isSuccess)
                onRequestSuccess((LoginResult) result);
            else
                onRequestFail((LoginResult) result);
        }
        public abstract void onRequestSuccess(LoginResult result);
        public abstract void onRequestFail(LoginResult result);
    }
}
