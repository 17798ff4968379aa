/*
 * Gathers the situs, marsLng, marsLat and date values for CityWeatherDetailRequest through
 * chainable setters.
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.RequestParams;

public class CityWeatherDetailRequestParams extends RequestParams
{
    public CityWeatherDetailRequestParams()
    {
        needParamsList.add("situs");
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
        needParamsList.add("date");
    }

    public CityWeatherDetailRequestParams setDate(String date)
    {
        // The date is stored exactly as given; no format is checked or converted here.
        requestParamsMap.put("date", date);
        return this;
    }

    /**
     * All four values are strings, so the caller formats any numbers before passing them in.
     */
    public CityWeatherDetailRequestParams setMarsLat(String marsLat)
    {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    public CityWeatherDetailRequestParams setMarsLng(String marsLng)
    {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    public CityWeatherDetailRequestParams setSitus(String situs)
    {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
