/*
 * Collects the paging query values. The constructor names pageSize and page in needParamsList, and
 * the chained setters store values under those same keys in requestParamsMap, so the strings must
 * match.
 */
package com.ralrazo.request.UserEquipmentListRequest;

import com.ralrazo.request.RequestParams;

public class UserEquipmentListRequestParams extends RequestParams {

    public UserEquipmentListRequestParams(){
        needParamsList.add("pageSize");
        needParamsList.add("page");
    }

    public UserEquipmentListRequestParams setPageSize(String pageSize){
        requestParamsMap.put("pageSize", pageSize);
        return this;
    }

    public UserEquipmentListRequestParams setPage(String page){
        requestParamsMap.put("page", page);
        return this;
    }
}
