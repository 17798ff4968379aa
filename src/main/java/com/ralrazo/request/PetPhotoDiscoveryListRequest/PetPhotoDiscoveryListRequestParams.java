/*
 * Discovery feed paging parameters: page and pageSize are both registered as required. Each setter
 * stores its number as decimal text and returns this, so calls can be chained.
 */
package com.ralrazo.request.PetPhotoDiscoveryListRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoDiscoveryListRequestParams extends RequestParams {

    public PetPhotoDiscoveryListRequestParams() {
        super();
        needParamsList.add("pageSize");
        needParamsList.add("page");
    }

    public PetPhotoDiscoveryListRequestParams setPage(int page) {
        requestParamsMap.put("page", page + "");
        return this;
    }

    public PetPhotoDiscoveryListRequestParams setPageSize(int pageSize) {
        requestParamsMap.put("pageSize", pageSize + "");
        return this;
    }
}
