/*
 * Holds the order reply, whose one field is the coin count from loadResponse.
 */
package com.ralrazo.request.EquipmentOrderRequest;

import com.ralrazo.request.RequestResult;

public class EquipmentOrderResult extends RequestResult {
    public Response response;

    public static class Response {
        public int coinNumber;// 金币数
    }
}
