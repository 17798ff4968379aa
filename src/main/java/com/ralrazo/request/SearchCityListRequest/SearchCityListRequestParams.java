package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.RequestParams;

public class SearchCityListRequestParams extends RequestParams {

    public SearchCityListRequestParams() {
        // The name must equal the key that setPrefix writes.
        needParamsList.add("prefix");
    }

    /**
     * The caller passes the keyword already URL-encoded.
     */
    public SearchCityListRequestParams setPrefix(String prefix) {
        requestParamsMap.put("prefix", prefix);
        return this;
    }
}
