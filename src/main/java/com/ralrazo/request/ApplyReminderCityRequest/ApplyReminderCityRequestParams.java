/*
 * Parameters for the reminder city request: `pushType` goes into the parameter map, and the rest
 * goes into a JSON body.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.RequestParams;

public class ApplyReminderCityRequestParams extends RequestParams {

    public ApplyReminderCityRequestParams() {
        // Registers `pushType` as required, so `checkParams` can reject the request when it is not
        // set.
        needParamsList.add("pushType");

        postByJson = true;
        // Created at once so that callers can set the body fields without a null check.
        jsonPostParams = new JsonPostParams();
    }

    public JsonPostParams jsonPostParams;

    /**
     * Returns the body object instead of the parameter map, because `postByJson` is true.
     */
    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public ApplyReminderCityRequestParams setPushType(String value) {
        // Goes into the parameter map, not into the JSON body.
        requestParamsMap.put("pushType", value);
        return this;
    }

    public static class JsonPostParams {
        public String situs;
        public String locationTag;
        public String uid;

    }
}
