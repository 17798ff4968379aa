/*
 * Holds query values for the air-quality request: the constructor lists situs as required, and
 * setSitus stores it and returns this for chaining.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.RequestParams;

public class AqiDetailInfoRequestParams extends RequestParams
{

    public AqiDetailInfoRequestParams()
    {
        needParamsList.add("situs");
    }

    public AqiDetailInfoRequestParams setSitus(String situs)
    {
        requestParamsMap.put("situs", situs);

        return this;
    }
}
