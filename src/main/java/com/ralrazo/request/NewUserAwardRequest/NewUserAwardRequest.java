/*
 * Posts to a fixed endpoint and parses the reply into a NewUserAwardResult listing award items.
 * The initializer presets the URL, method code and a starting result. request returns the filled
 * result synchronously. requestBackground validates the params first and answers through a typed
 * listener.
 */
package com.ralrazo.request.NewUserAwardRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class NewUserAwardRequest extends BaseRequest<NewUserAwardResult> {
    public static final String URL = "https://data.example/api/user/pet/noviceAward";

    {
        url = URL;
        result = new NewUserAwardResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new NewUserAwardResult();
    }

    /**
     * Puts the parsed reply on the object that result currently holds.
     */
    @Override
    public void loadResponse(String responseString) {
        ((NewUserAwardResult) result).response = fromJson(responseString, NewUserAwardResult.Response.class);
    }

    /**
     * Unlike requestBackground, this does not call checkParams first.
     */
    public NewUserAwardResult request(NewUserAwardRequestParams params) {
        return (NewUserAwardResult) super.request(params);
    }

    public boolean requestBackground(NewUserAwardRequestParams params, NewUserAwardOnResponseListener onResponseListener) {
        // Returns false without sending if validation fails, and the listener is then not called.
        if(!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class NewUserAwardOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Narrows to NewUserAwardResult. Any other type would throw ClassCastException.
            if(isSuccess)
                onRequestSuccess((NewUserAwardResult) result);
            else
                onRequestFail((NewUserAwardResult) result);
        }
        public abstract void onRequestSuccess(NewUserAwardResult result);
        public abstract void onRequestFail(NewUserAwardResult result);
    }
}
