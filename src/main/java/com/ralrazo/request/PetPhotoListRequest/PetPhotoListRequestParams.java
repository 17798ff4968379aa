/*
 * Photo list parameters: privacyStatus, pageSize and page are all registered as required. Page
 * numbers are stored as decimal text, so setPageSize(20) puts "20", while privacyStatus is stored
 * as given. Each setter returns this for chaining.
 */
package com.ralrazo.request.PetPhotoListRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoListRequestParams extends RequestParams {

    public PetPhotoListRequestParams() {
        super();
        needParamsList.add("privacyStatus");
        needParamsList.add("pageSize");
        needParamsList.add("page");
    }

    public PetPhotoListRequestParams setPage(int page) {
        requestParamsMap.put("page", page + "");
        return this;
    }

    public PetPhotoListRequestParams setPageSize(int pageSize) {
        requestParamsMap.put("pageSize", pageSize + "");
        return this;
    }

    public PetPhotoListRequestParams setPrivacyStatus(String privacyStatus) {
        requestParamsMap.put("privacyStatus", privacyStatus);
        return this;
    }
}
