/*
 * Sends the game resource item check. request() runs it in the calling thread and returns the
 * typed result. requestBackground() validates the params first and then hands the typed listener
 * to the base class. The constructor fixes the endpoint and the result object, loadResponse()
 * parses the reply body into that result, and the nested listener splits the base class's single
 * completion callback into a success call or a failure call.
 */
package com.ralrazo.request.GameResourceRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GameResourceRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/config/gameRes/itemCheck";

    public GameResourceRequest() {
        url = "https://api.service.example/api/config/gameRes/itemCheck";
        result = new GameResourceResult();
        requestMethod = 1;
        urlHasInit = true; 
    }

    @Override
    public RequestResult createResult() {
        return new GameResourceResult();
    }

    @Override
    public void loadResponse(String response) {
        // The cast relies on the result field still holding the GameResourceResult that the
        // constructor stored.
        GameResourceResult tmpResult = (GameResourceResult) result;
        tmpResult.response = (GameResourceResult.Response) fromJson(response, GameResourceResult.Response.class);
    }

    public GameResourceResult request(GameResourceRequestParams params) {
        return (GameResourceResult) super.request(params);
    }

    public boolean requestBackground(GameResourceRequestParams params, GameResourceOnResponseListener callback) {
        // If the check fails, this returns false without starting anything, so the listener is
        // never called.
        if (!params.checkParams()) return false;
        return super.requestBackground(params, callback);
    }

    public static abstract class GameResourceOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GameResourceResult result); 
        public abstract void onRequestSuccess(GameResourceResult result); 
        @Override 
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {; 
            if (success) {; 
                onRequestSuccess((GameResourceResult)result); 
            } else {; 
                onRequestFail((GameResourceResult)result); 
            }; 
        }; 
    }
}
