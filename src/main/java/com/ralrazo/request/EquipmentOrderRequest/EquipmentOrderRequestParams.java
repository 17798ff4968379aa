/*
 * Makes the order post a JSON body: postByJson is set and getPostParams returns jsonPostParams,
 * whose items list of equipment id and count pairs the caller fills before sending.
 */
package com.ralrazo.request.EquipmentOrderRequest;

import com.ralrazo.request.RequestParams;

import java.util.ArrayList;

public class EquipmentOrderRequestParams extends RequestParams {


    public EquipmentOrderRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public ArrayList<Items> items;//购买的装备的集合

        public static class Items {
            public long id;//装备的id
            public int count;//购买的数量
        }

    }

    public JsonPostParams jsonPostParams;

}
