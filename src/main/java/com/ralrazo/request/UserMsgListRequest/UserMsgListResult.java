/*
 * Models one page of the message list reply: response holds items, one Items entry per message,
 * plus the hasNext flag read from the reply.
 */
package com.ralrazo.request.UserMsgListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class UserMsgListResult extends RequestResult {
    public static class Response{
        public ArrayList<Items> items;
        public boolean hasNext;

        public static class Items{
            public String imageUrl;  // 图片 url
            public String userAvatar; //用户 url
            public String msg;
            public long resId;
            public int resType; //作品类型
            public long createTime;  //创建时间
            public long userId;
        }
    }

    public Response response;
}
