/*
 * Builds the query parameters for the order list request: the constructor registers the four keys
 * it needs, and chained setters store each value as a string under the same key.
 */
package com.ralrazo.request.OrderListRequest;

import com.ralrazo.request.RequestParams;

public class OrderListRequestParams extends RequestParams {
    public OrderListRequestParams() {
//必传的参数
        needParamsList.add("state");
        needParamsList.add("pageSize");
        needParamsList.add("page");
        needParamsList.add("appId");
    }

    //appId —— 应用id
    public OrderListRequestParams setAppId(String appId) {
        requestParamsMap.put("appId", appId);
        return this;
    }
    //page —— 页码 Int
    public OrderListRequestParams setPage(int page) {
        // Numbers are stored as text, so setPage(3) stores "3". Each setter returns this so calls
        // can be chained.
        requestParamsMap.put("page", page + "");
        return this;
    }
    //pageSize —— 每页大小 Int
    public OrderListRequestParams setPageSize(int pageSize) {
        requestParamsMap.put("pageSize", pageSize + "");
        return this;
    }
    //state —— 订单状态 String
    public OrderListRequestParams setState(String state) {
        requestParamsMap.put("state", state);
        return this;
    }

}
