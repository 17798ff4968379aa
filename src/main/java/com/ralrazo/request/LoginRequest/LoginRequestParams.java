/*
 * Carries the token and app ID as a JSON body. getPostParams hands out the one JsonPostParams
 * instance that callers fill in.
 */
package com.ralrazo.request.LoginRequest;

import com.ralrazo.request.RequestParams;

public class LoginRequestParams extends RequestParams {
    {
        // Makes every instance post as JSON.
        postByJson = true;
    }
    public JsonPostParams jsonPostParams = new JsonPostParams();

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String token;        // 闪验token
        public String appId;
    }

}
