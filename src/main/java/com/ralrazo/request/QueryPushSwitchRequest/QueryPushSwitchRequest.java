/*
 * Asks a fixed weather endpoint which push notices are switched on for a user. The constructor
 * presets the URL, request method 0 and the result object. request returns the typed result
 * directly, while requestBackground runs checkParams first and only then hands off to the base
 * class with a listener. loadResponse parses the reply text into the Response on the stored
 * result, and the nested listener maps completion onto typed success and failure callbacks.
 */
package com.ralrazo.request.QueryPushSwitchRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class QueryPushSwitchRequest extends BaseRequest {
    public final static String URL = "https://service.example/api/weather/push/userInfo";

    public QueryPushSwitchRequest() {
        super();
        this.url = URL;
        this.result = new QueryPushSwitchResult();
        this.requestMethod = 0;   //默认传参使用的方法
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new QueryPushSwitchResult();
    }

    @Override
    public void loadResponse(String responseSrc) {
        ((QueryPushSwitchResult) this.result).response = (QueryPushSwitchResult.Response) fromJson(responseSrc, QueryPushSwitchResult.Response.class);
    }

    /**
     * Delegates and casts the base result; required uid and pushType are not checked here before
     * the call.
     */
    public QueryPushSwitchResult request(QueryPushSwitchRequestParams params) {
        return (QueryPushSwitchResult) super.request(params);
    }

    public boolean requestBackground(QueryPushSwitchRequestParams params, QueryPushSwitchOnResponseListener onResponseListener) {
        // A missing uid or pushType ends the call with false before anything is sent, and the
        // listener is not called.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class QueryPushSwitchOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean successFlag, Result result) {
            // Chooses the callback only by successFlag, so a failure still receives the result
            // object for inspection.
            if (successFlag) {
                onRequestSuccess((QueryPushSwitchResult) result);
            } else {
                onRequestFail((QueryPushSwitchResult) result);
            }
        }

        public abstract void onRequestSuccess(QueryPushSwitchResult result);

        public abstract void onRequestFail(QueryPushSwitchResult result);
    }
}
