package com.ralrazo.request.PetPhotoLikeListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class PetPhotoLikeListResult extends RequestResult {
    public Response response;

    public static class Response {
        public ArrayList<Items> items;

        /**
         * These items do not extend PostInfo. Each one holds only the liking user's data and the
         * time.
         */
        public static class Items {
            public long createTime;//# integer <int64> 创建时间 resp
            public String userAvatar;//# string 用户头像 resp
            public long userId;//# integer <int64> 用户id resp
            public String userName;//# string 用户名
        }

        /**
         * When this is false, no more pages follow.
         */
        public boolean hasNext;//# boolean 是否有下一页 resp
    }
}
