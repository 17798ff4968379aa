/*
 * Sends the account-close call as a POST to a fixed endpoint and hands back an AccountCloseResult,
 * either directly from request or through an AccountCloseOnResponseListener from
 * requestBackground. The constructor stores an AccountCloseResult in the inherited result field,
 * and loadResponse later casts that field to fill its response, so the two must stay in step.
 */
package com.ralrazo.request.AccountCloseRequest;

import com.android.volley.Request;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 请求 注销账户
 */
public class AccountCloseRequest extends BaseRequest {
    public static final String URL = "https://sprite.calendar.example/api/user/account-close";

    public AccountCloseRequest() {
        this.url = URL;
        this.result = new AccountCloseResult();
        this.requestMethod = Request.Method.POST;
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new AccountCloseResult();
    }

    @Override
    public void loadResponse(String str) {
        ((AccountCloseResult) this.result).response = (AccountCloseResult.Response) fromJson(str, AccountCloseResult.Response.class);
    }


    /**
     * 发起请求
     */
    public AccountCloseResult request(AccountCloseRequestParams params) {
        return (AccountCloseResult) super.request(params);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(AccountCloseRequestParams params, AccountCloseOnResponseListener listener) {
        // Returns false without sending anything when the params fail checkParams; request above
        // does no such check.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    /**
     * 请求回掉
     */
    public static abstract class AccountCloseOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(AccountCloseResult result);

        public abstract void onRequestFail(AccountCloseResult result);

        /**
         * Routes the inherited completion callback to the typed success or failure method; the
         * casts expect the result to be an AccountCloseResult.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((AccountCloseResult) result);
            } else {
                onRequestFail((AccountCloseResult) result);
            }
        }

    }
}
