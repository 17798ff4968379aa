/*
 * Carries the single situs value that CityManagerWeatherInfoRequest requires; setSitus stores it
 * unchanged and returns this for chaining.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class CityManagerWeatherInfoRequestParams extends RequestParams
{
    public CityManagerWeatherInfoRequestParams()
    {
        needParamsList.add("situs");
    }

    public CityManagerWeatherInfoRequestParams setSitus(String situs)
    {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
