/*
 * Builds the message list query from page and pageSize. The constructor registers both as
 * required, and chained setters store them as strings in requestParamsMap, for example
 * setPage("1").setPageSize("20").
 */
package com.ralrazo.request.UserMsgListRequest;

import com.ralrazo.request.RequestParams;

public class UserMsgListRequestParams extends RequestParams {

    public UserMsgListRequestParams(){
        needParamsList.add("pageSize");
        needParamsList.add("page");
    }

    public UserMsgListRequestParams setPage(String page){
        requestParamsMap.put("page",page);
        return this;
    }

    public UserMsgListRequestParams setPageSize(String pageSize){
        requestParamsMap.put("pageSize",pageSize);
        return this;
    }
}
