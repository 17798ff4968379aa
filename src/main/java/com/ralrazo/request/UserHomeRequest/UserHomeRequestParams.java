/*
 * Collects the home-page query values. pageSize, page and id are named in needParamsList, and the
 * chained setters put each one under its matching key in requestParamsMap as a string.
 */
package com.ralrazo.request.UserHomeRequest;

import com.ralrazo.request.RequestParams;

public class UserHomeRequestParams extends RequestParams {

    public UserHomeRequestParams() {
        needParamsList.add("pageSize");
        needParamsList.add("page");
        needParamsList.add("id");
    }

    public UserHomeRequestParams setPageSize(String pageSize) {
        requestParamsMap.put("pageSize", pageSize);
        return this;
    }

    public UserHomeRequestParams setPage(String page) {
        requestParamsMap.put("page", page);
        return this;
    }

    /**
     * Turns the long into its decimal text, so 1024 becomes "1024", matching the string values the
     * other setters store.
     */
    public UserHomeRequestParams setId(long id) {
        requestParamsMap.put("id", id + "");
        return this;
    }
}
