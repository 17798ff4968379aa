/*
 * Typed shape of the photo list JSON that loadResponse fills: one page of PostInfo items extended
 * with createTime, plus the total count and the hasNext flag.
 */
package com.ralrazo.request.PetPhotoListRequest;

import com.ralrazo.request.RequestResult;

import nordaria.model3.PostInfo;

import java.util.ArrayList;

public class PetPhotoListResult extends RequestResult {
    public Response response;

    public static class Response {
        public ArrayList<Items> items;

        public static class Items extends PostInfo {
            public long createTime;
        }

        public int count;// integer 总数 resp
        public boolean hasNext;// boolean 是否有下一页 resp
    }
}
