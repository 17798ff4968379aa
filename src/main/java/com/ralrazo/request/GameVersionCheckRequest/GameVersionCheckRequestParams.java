/*
 * Collects the two query values that the version check needs, with setters that return this so
 * calls can be chained.
 */
package com.ralrazo.request.GameVersionCheckRequest;

import com.ralrazo.request.RequestParams;

public class GameVersionCheckRequestParams extends RequestParams {
    public GameVersionCheckRequestParams() {
        needParamsList.add("zipVerName");
        needParamsList.add("zipVerCode");
    }

    public GameVersionCheckRequestParams setZipVerCode(int zipVerCode) {
        // Values are stored as strings, so 12 is stored as "12".
        requestParamsMap.put("zipVerCode", zipVerCode+"");
        return this;
    }

    public GameVersionCheckRequestParams setZipVerName(String zipVerName) {
        requestParamsMap.put("zipVerName", zipVerName);
        return this;
    }
}
