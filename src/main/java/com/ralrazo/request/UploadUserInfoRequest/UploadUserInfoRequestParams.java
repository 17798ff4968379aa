/*
 * Builds the JSON body for the profile upload. getPostParams returns the same JsonPostParams made
 * here, so whatever is set on nickName and spriteName before sending forms the body.
 */
package com.ralrazo.request.UploadUserInfoRequest;

import com.ralrazo.request.RequestParams;

public class UploadUserInfoRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public UploadUserInfoRequestParams(){
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams{
        public String nickName;
        //宠物名字
        public String spriteName;

        public JsonPostParams() {

        }
    }
}
