/*
 * Carries a phone number as a JSON post body: the constructor turns on postByJson and creates the
 * body object, and getPostParams returns that object as is.
 */
package com.ralrazo.request.SmsCodeRequest;

import com.ralrazo.request.RequestParams;

public class SmsCodeRequestParams extends RequestParams {

    public static class JsonPostParams {
        public String phone;
    }

    public JsonPostParams jsonPostParams;

    public SmsCodeRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

}
