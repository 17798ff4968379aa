/*
 * Holds the like reply; UserLikePhotoRequest.loadResponse assigns response, which is null in a
 * fresh instance.
 */
package com.ralrazo.request.UserLikePhotoRequest;

import com.ralrazo.request.RequestResult;

public class UserLikePhotoResult extends RequestResult {
    public static class Response{
        public int likeNumber; //返回更新后的 点赞数
    }

    public Response response;
}
