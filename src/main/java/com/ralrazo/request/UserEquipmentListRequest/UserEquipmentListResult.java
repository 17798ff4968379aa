/*
 * Models the equipment-list reply. response.items holds one Items per entry, filled by the
 * request's loadResponse.
 */
package com.ralrazo.request.UserEquipmentListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class UserEquipmentListResult extends RequestResult {
    public Response response;

    public static class Response{
        public ArrayList<Items> items;

        public static class Items{
            //装备ID
            public long id;
            //装备名称
            public String name;
            //装备图片存储key
            public String imageKey;
            /**
             * cateId and weatherProperty are kept as raw ints, and no mapping of their values
             * happens in this class.
             */
            public int cateId;
            //资源key
            public String resKey;
            public int weatherProperty;
            //道具价格
            public int price;
            //道具原价
            public int originalPrice;
            //上架时间
            public long publishTime;
        }
    }
}
