/*
 * Holds the parsed award reply as a list of award items.
 */
package com.ralrazo.request.NewUserAwardRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class NewUserAwardResult extends RequestResult {
    public Response response;
    public static class Response {
        /**
         * Describes one award item. Prize and chest details are kept as strings.
         */
        public static class Items {
            public long id;
            public long createTime;
            public String prizeType;
            public String prizeValue;
            public String treasureChestLevel;
            public String treasureType;
        }
        /**
         * Null until a parsed reply supplies the list.
         */
        public ArrayList<Items> items;
    }
}
