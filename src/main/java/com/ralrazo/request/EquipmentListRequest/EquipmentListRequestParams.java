/*
 * Collects the list query: the constructor puts page, pageSize and cateId in needParamsList, and
 * each setter stores its string under the matching key and returns this for chaining.
 */
package com.ralrazo.request.EquipmentListRequest;

import com.ralrazo.request.RequestParams;

public class EquipmentListRequestParams extends RequestParams {

    public EquipmentListRequestParams() {
        needParamsList.add("pageSize");
        needParamsList.add("page");
        needParamsList.add("cateId");
    }

    public EquipmentListRequestParams setPage(String page) {
        requestParamsMap.put("page", page);
        return this;
    }

    public EquipmentListRequestParams setPageSize(String pageSize) {
        requestParamsMap.put("pageSize", pageSize);
        return this;
    }

    public EquipmentListRequestParams setCateId(String cateId) {
        requestParamsMap.put("cateId", cateId);
        return this;
    }
}
