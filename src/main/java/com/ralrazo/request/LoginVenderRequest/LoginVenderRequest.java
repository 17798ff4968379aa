/*
 * Sends a third-party login, made up of a vendor name and openId, to a fixed endpoint and parses
 * the reply into a LoginVenderResult. The initializer presets the URL, method code and a starting
 * result. request runs synchronously. requestBackground validates first and reports through a
 * typed listener.
 */
package com.ralrazo.request.LoginVenderRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class LoginVenderRequest extends BaseRequest<LoginVenderResult> {
    public static final String URL = "https://auth.example/api/login/vender";

    {
        url = URL;
        result = new LoginVenderResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new LoginVenderResult();
    }

    /**
     * Stores the parsed reply on the object currently held in result.
     */
    @Override
    public void loadResponse(String responseString) {
        ((LoginVenderResult) result).response = fromJson(responseString, LoginVenderResult.Response.class);
    }

    /**
     * Skips the checkParams call that requestBackground makes.
     */
    public LoginVenderResult request(LoginVenderRequestParams params) {
        return (LoginVenderResult) super.request(params);
    }

    public boolean requestBackground(LoginVenderRequestParams params, LoginVenderOnResponseListener onResponseListener) {
        // On failed validation it returns false, sends nothing and does not call the listener.
        if(!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class LoginVenderOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Narrows to LoginVenderResult. Any other result type would throw ClassCastException.
            if(isSuccess)
                onRequestSuccess((LoginVenderResult) result);
            else
                onRequestFail((LoginVenderResult) result);
        }
        public abstract void onRequestSuccess(LoginVenderResult result);
        public abstract void onRequestFail(LoginVenderResult result);
    }
}
