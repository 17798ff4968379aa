/*
 * Wraps one gameInfo string as the JSON post body: the constructor turns on postByJson and creates
 * the body, and getPostParams hands back that same object.
 */
package com.ralrazo.request.UploadEquipmentRequest;

import com.ralrazo.request.RequestParams;

public class UploadEquipmentRequestParams extends RequestParams {

    public static class JsonPostParams {
        public String gameInfo;
    }

    public JsonPostParams jsonPostParams;

    public UploadEquipmentRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

}
