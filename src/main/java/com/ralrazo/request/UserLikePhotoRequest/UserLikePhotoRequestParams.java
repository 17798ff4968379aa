/*
 * Builds the like request body as JSON: the constructor sets postByJson and creates
 * jsonPostParams, which getPostParams returns, so callers set id, likeType and resType on it
 * before sending.
 */
package com.ralrazo.request.UserLikePhotoRequest;

import com.ralrazo.request.RequestParams;

public class UserLikePhotoRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public static class JsonPostParams{
        public long id;
        public int likeType;
        public int resType;
    }

    public UserLikePhotoRequestParams(){
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }
}
