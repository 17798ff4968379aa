/*
 * Builds the device token upload params: getPostParams returns a JSON body of deviceType, token
 * and uid, and a pushType value is kept in requestParamsMap.
 */
package com.ralrazo.request.UploadDeviceTokenRequest;

import com.ralrazo.request.RequestParams;

public class UploadDeviceTokenRequestParams extends RequestParams {

    public static class JsonPostParams {
        public String deviceType;
        public String token;
        public String uid;
    }

    public JsonPostParams jsonPostParams;

    public UploadDeviceTokenRequestParams() {
        // Registers pushType under the same key that setPushType writes, so the two strings must
        // stay equal.
        needParamsList.add("pushType");
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public UploadDeviceTokenRequestParams setPushType(String pushType) {
        requestParamsMap.put("pushType", pushType);
        return this;
    }
}
