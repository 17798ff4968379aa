/*
 * Maps the coin pack reply: a list of packs, each with an id, prices, images, text and a coin
 * count, plus one bottom banner object.
 */
package com.ralrazo.request.GetChargeInfoListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class GetChargeInfoListResult extends RequestResult {

    public Response response;

    public static class Response {
        public ArrayList<Items> items;
        public BottomBanner bottomBanner;

        public static class Items {
            public long id;
            public int price;
            public int originalPrice; //原始售价
            public String imageUrl;
            public String iconUrl; //图片地址
            public String name;
            public String description;
            public int count; //金币数量
        }

        /**
         * Declares only nordaRiaPid, so that is the only banner value this result can hold.
         */
        public static class BottomBanner {
            public String nordaRiaPid;
        }
    }

}
