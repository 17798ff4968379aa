/*
 * Parsed inquiry reply: a list of award items, each with long ids, a long creation time, and
 * level, prize and type fields kept as strings. response stays null until loadResponse assigns it.
 */
package com.ralrazo.request.AwardInquiryRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AwardInquiryResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public ArrayList<Items> items;

        public static class Items
        {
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
