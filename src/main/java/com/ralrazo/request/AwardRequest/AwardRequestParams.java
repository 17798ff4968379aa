/*
 * Parameters for the award request: postByJson is set true and getPostParams returns the nested
 * JsonPostParams, so callers fill jsonPostParams fields rather than requestParamsMap.
 */
package com.ralrazo.request.AwardRequest;

import com.ralrazo.request.RequestParams;

public class AwardRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public AwardRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    /**
     * Fields left unset keep Java defaults: 0, false or null.
     */
    public static class JsonPostParams {
        public long resourceId;
        public String comfortable;
        public boolean useKey;
        public long startTime;
        public int accelerationTime;
    }
}
