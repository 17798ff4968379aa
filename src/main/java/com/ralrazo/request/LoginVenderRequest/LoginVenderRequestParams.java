/*
 * Holds the vendor name and openId for the JSON body. getPostParams returns the same
 * JsonPostParams instance, so callers set its fields directly.
 */
package com.ralrazo.request.LoginVenderRequest;

import com.ralrazo.request.RequestParams;

public class LoginVenderRequestParams extends RequestParams {
    {
        // Set in the initializer, so all instances post as JSON.
        postByJson = true;
    }
    public JsonPostParams jsonPostParams = new JsonPostParams();

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String vender;   // 三方登录商
        public String openId;   // 三方登录获取到的openId
    }

}
