/*
 * Builds the warning query, registering situs as a required parameter that setSitus puts into
 * requestParamsMap, returning this for chaining.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.RequestParams;

public class WarningRequestParams extends RequestParams {

    public WarningRequestParams(){
        needParamsList.add("situs");
    }

    public WarningRequestParams setSitus(String situs){
        requestParamsMap.put("situs",situs);
        return this;
    }
}
