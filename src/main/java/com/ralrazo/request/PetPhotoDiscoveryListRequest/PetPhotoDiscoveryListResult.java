/*
 * Typed shape of the discovery feed JSON that loadResponse fills: the items of one page, each a
 * PostInfo extended with createTime, userAvatar and userId, plus the hasNext flag.
 */
package com.ralrazo.request.PetPhotoDiscoveryListRequest;

import com.ralrazo.request.RequestResult;

import nordaria.model3.PostInfo;

import java.util.ArrayList;

public class PetPhotoDiscoveryListResult extends RequestResult {
    public Response response;

    public static class Response {
        public ArrayList<Items> items;

        public static class Items extends PostInfo {
            public long createTime;

            public String userAvatar;// string 用户头像 resp

            public long userId;
        }

        public boolean hasNext;// boolean 是否有下一页 resp
    }
}
