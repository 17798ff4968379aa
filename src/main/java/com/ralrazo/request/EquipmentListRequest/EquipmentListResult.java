/*
 * Holds one parsed equipment list reply, filled by EquipmentListRequest.loadResponse, with one
 * Items entry per equipment giving its id, category, prices, resource keys and publish time.
 */
package com.ralrazo.request.EquipmentListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class EquipmentListResult extends RequestResult {


    public Response response;

    public static class Response {
        public ArrayList<Items> items;

        public static class Items {
            public long id;
            public int cateId;
            public String name;
            public int price;
            public int originalPrice;
            public String resKey;
            public String imageKey;
            public int weatherProperty;
            public long publishTime;
        }

    }

}
