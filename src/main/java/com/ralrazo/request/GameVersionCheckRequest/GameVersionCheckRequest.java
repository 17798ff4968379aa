/*
 * Runs the resource version check in the same way as the other request classes: the constructor
 * fixes the endpoint, a GameVersionCheckResult and requestMethod 0, where the item check uses 1.
 * request() returns the typed result directly, and requestBackground() validates the params before
 * passing on the typed listener. loadResponse() fills the result's response from the reply body,
 * and the nested listener splits the completion call into success and failure.
 */
package com.ralrazo.request.GameVersionCheckRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GameVersionCheckRequest extends BaseRequest {
    public static final String URL = "https://api.service.example/api/config/gameRes/verCheck";

    public GameVersionCheckRequest() {
        url = "https://api.service.example/api/config/gameRes/verCheck";
        result = new GameVersionCheckResult();
        requestMethod = 0;
        urlHasInit = true; 
    }

    @Override
    public RequestResult createResult() {
        return new GameVersionCheckResult();
    }

    @Override
    public void loadResponse(String response) {
        GameVersionCheckResult tmpResult = (GameVersionCheckResult) result;
        tmpResult.response = (GameVersionCheckResult.Response) fromJson(response, GameVersionCheckResult.Response.class);
    }

    public GameVersionCheckResult request(GameVersionCheckRequestParams params) {
        // The cast throws ClassCastException if the base class returns a result of any other type.
        return (GameVersionCheckResult) super.request(params);
    }

    public boolean requestBackground(GameVersionCheckRequestParams params, GameVersionCheckOnResponseListener callback) {
        if (!params.checkParams()) return false;
        return super.requestBackground(params, callback);
    }

    public static abstract class GameVersionCheckOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GameVersionCheckResult result); 
        public abstract void onRequestSuccess(GameVersionCheckResult result); 
        @Override 
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {; 
            // Both branches cast, so a result of another subtype fails inside onComplete before
            // user code runs.
            if (success) {; 
                onRequestSuccess((GameVersionCheckResult)result); 
            } else {; 
                onRequestFail((GameVersionCheckResult)result); 
            }; 
        }; 
    }
}
