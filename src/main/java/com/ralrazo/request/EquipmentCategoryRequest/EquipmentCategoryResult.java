/*
 * Holds the parsed category list, in which each top-level item has an id, name and imageKey plus a
 * subclass list of entries with the same three fields.
 */
package com.ralrazo.request.EquipmentCategoryRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * 设备分类结果
 */
public class EquipmentCategoryResult extends RequestResult {

    public Response response;

    public static class Response {
        public ArrayList<Items> items;

        public static class Items {

            /**
             * This top-level id is a long, while Subclass.id is an int, so subclass ids must fit
             * in 32 bits.
             */
            public long id;
            public String name;
            public String imageKey;
            public ArrayList<Subclass> subclass;

            public static class Subclass {
                public int id;
                public String name;
                public String imageKey;
            }
        }
    }
}
