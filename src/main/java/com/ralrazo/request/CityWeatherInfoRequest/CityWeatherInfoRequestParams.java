/*
 * Gathers the three string values that CityWeatherInfoRequest needs, under the same key names as
 * the detail params except date.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherInfoRequestParams extends RequestParams
{
    public CityWeatherInfoRequestParams()
    {
        needParamsList.add("situs");
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
    }

    public CityWeatherInfoRequestParams setMarsLat(String marsLat)
    {
        // Null is passed straight into the map, because no setter here checks its argument.
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    public CityWeatherInfoRequestParams setMarsLng(String marsLng)
    {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    public CityWeatherInfoRequestParams setSitus(String situs)
    {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
