/*
 * Collects parameters for the share-info request. The constructor registers sourceUrl and appType
 * as needed parameter names. Each setter stores its value under the same key and returns this, so
 * calls can be chained.
 */
package com.ralrazo.request.WebShareInfoRequest;

import com.ralrazo.request.RequestParams;

public class WebShareInfoRequestParams extends RequestParams {
    public WebShareInfoRequestParams() {
        needParamsList.add("sourceUrl");
        needParamsList.add("appType");
    }

    public WebShareInfoRequestParams setAppType(int appType) {
        // The int is turned into its decimal string, so 3 is stored as "3".
        requestParamsMap.put("appType", appType + "");

        return this;
    }

    public WebShareInfoRequestParams setSourceUrl(String sourceUrl) {
        requestParamsMap.put("sourceUrl", sourceUrl);

        return this;
    }
}
