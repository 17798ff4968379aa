/*
 * Builds the username change body as JSON: postByJson is set on construction and getPostParams
 * returns jsonPostParams, so callers set jsonPostParams.userName before sending.
 */
package com.ralrazo.request.UserNameUpdateRequest;

import com.ralrazo.request.RequestParams;

public class UserNameUpdateRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public static class JsonPostParams{
        public String userName;
    }

    public UserNameUpdateRequestParams(){
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }
}
