/*
 * Holds the settings reply; gameInfo is kept as a raw JSON string and is not parsed here.
 */
package com.ralrazo.request.EquipmentRequest;

import com.ralrazo.request.RequestResult;

public class EquipmentResult extends RequestResult {
    public Response response;

    public static class Response {
        public String gameInfo;// 游戏信息json
    }
}
