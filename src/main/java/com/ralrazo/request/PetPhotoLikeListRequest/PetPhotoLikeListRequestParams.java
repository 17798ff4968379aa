/*
 * Like list parameters: id, page and pageSize are all registered as required. Each setter stores
 * its value as decimal text, so setPage(2) puts "2", and returns this for chaining.
 */
package com.ralrazo.request.PetPhotoLikeListRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoLikeListRequestParams extends RequestParams {

    public PetPhotoLikeListRequestParams() {
        super();
        needParamsList.add("pageSize");
        needParamsList.add("page");
        needParamsList.add("id");
    }

    public PetPhotoLikeListRequestParams setId(long id) {
        requestParamsMap.put("id", id + "");
        return this;
    }

    public PetPhotoLikeListRequestParams setPage(int page) {
        requestParamsMap.put("page", page + "");
        return this;
    }

    public PetPhotoLikeListRequestParams setPageSize(int pageSize) {
        requestParamsMap.put("pageSize", pageSize + "");
        return this;
    }
}
