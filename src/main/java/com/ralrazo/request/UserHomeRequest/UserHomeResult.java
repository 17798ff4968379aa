/*
 * Models the home-page reply: one User profile, a list of Items entries and a hasNext flag, all
 * filled by the request's loadResponse. Each entry reuses PostInfo and adds a creation time.
 */
package com.ralrazo.request.UserHomeRequest;

import com.ralrazo.request.RequestResult;

import nordaria.model3.PostInfo;

import java.util.ArrayList;

public class UserHomeResult extends RequestResult {
    public Response response;

    public static class Response {
        public User user;
        public ArrayList<Items> items;
        //是否有下一页
        public boolean hasNext;

        public static class User {
            //用户ID
            public long userId;
            //用户名称
            public String userName;
            //用户头像地址
            public String userAvatar;
            //获赞数
            public int likeNums;
            //宠物名称
            public String spriteName;
            //宠物头像地址
            public String petAvatar;
            //昵称
            public String nickName;
        }

        /**
         * Inherits all of PostInfo's fields for each entry and adds only createTime.
         */
        public static class Items extends PostInfo {
            //创建时间
            public long createTime;

        }
    }
}
