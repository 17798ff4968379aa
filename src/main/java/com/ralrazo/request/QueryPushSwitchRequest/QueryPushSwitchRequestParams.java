/*
 * Gathers uid and pushType, both required, as string entries for the push switch query; each
 * setter returns this for chaining.
 */
package com.ralrazo.request.QueryPushSwitchRequest;

import com.ralrazo.request.RequestParams;

public class QueryPushSwitchRequestParams extends RequestParams {
    public QueryPushSwitchRequestParams() {
        super();
        needParamsList.add("uid");
        needParamsList.add("pushType");
    }

    public QueryPushSwitchRequestParams setPushType(String pushType) {
        requestParamsMap.put("pushType", pushType);
        return this;
    }

    public QueryPushSwitchRequestParams setUid(String uid) {
        requestParamsMap.put("uid", uid);
        return this;
    }
}
