/*
 * Holds the JSON body for the SMS login. getPostParams returns the same JsonPostParams instance,
 * so callers fill its fields directly.
 */
package com.ralrazo.request.LoginBySmsRequest;

import com.ralrazo.request.RequestParams;

public class LoginBySmsRequestParams extends RequestParams {
    {
        // Set in the initializer, so every instance posts as JSON.
        postByJson = true;
    }
    public JsonPostParams jsonPostParams = new JsonPostParams();

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String recordId;       // 验证码ID
        public String verifyCode;     // 验证码
    }

}
