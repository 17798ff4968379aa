package com.ralrazo.request.PetPhotoDetailRequest;

import com.ralrazo.request.RequestResult;

import nordaria.model3.PostInfo;

import java.util.ArrayList;

/**
 * The response field holds what loadResponse parsed from the body of a PetPhotoDetailRequest.
 */
public class PetPhotoDetailResult extends RequestResult {
    public Response response;

    public static class Response {
        public Detail detail;

        /**
         * Adds creation time and the poster's avatar and name on top of the PostInfo fields.
         */
        public static class Detail extends PostInfo {
            public long createTime;// integer <int64> 创建时间 resp
            public String userAvatar;// 用户头像 resp
            public String userName;// 用户名称 resp
        }

        public ArrayList<Likes> likes;

        /**
         * Unlike Detail, each Likes entry also carries the userId of the user.
         */
        public static class Likes {
            public long createTime;// integer <int64> 创建时间 resp
            public String userAvatar;// 用户头像 resp
            public long userId;// 用户id resp
            public String userName;// 用户名称 resp
        }
    }
}
