/*
 * Builds the parameters for the account-close call: the constructor sets the inherited postByJson
 * flag, and getPostParams returns a JsonPostParams object whose account field holds the only value
 * sent.
 */
package com.ralrazo.request.AccountCloseRequest;

import com.ralrazo.request.RequestParams;

/**
 * 注销账户-请求参数
 */
public class AccountCloseRequestParams extends RequestParams {


    public JsonPostParams jsonPostParams;

    public AccountCloseRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }


    /**
     * post的json体对象
     */
    public static class JsonPostParams {

        public String account;
    }
}
