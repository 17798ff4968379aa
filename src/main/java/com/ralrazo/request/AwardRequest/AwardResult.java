/*
 * Parsed award reply, shaped like AwardInquiryResult: a list of items with long ids, a long
 * creation time, and string level, prize and type fields. response stays null until loadResponse
 * assigns it.
 */
package com.ralrazo.request.AwardRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AwardResult extends RequestResult {
    public Response response;

    public static class Response {
        public ArrayList<Items> items;

        public static class Items {
            public long configId;
            public String treasureChestLevel;
            public String prizeType;
            public String prizeValue;
            public long id;
            public long createTime;
            public String comfortableLevel;
            public String treasureType;
        }
    }
}
