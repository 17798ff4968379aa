/*
 * Collects the marsLng, marsLat and inMars values for CityInfoByLocationRequest, and each setter
 * returns this so calls can be chained.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.RequestParams;

public class CityInfoByLocationRequestParams extends RequestParams
{
    public CityInfoByLocationRequestParams()
    {
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
        needParamsList.add("inMars");
    }

    public CityInfoByLocationRequestParams setInMars(int inMars)
    {
        // The int is turned into its decimal text, so setInMars(1) stores "1" and setInMars(-2)
        // stores "-2".
        requestParamsMap.put("inMars", inMars + "");
        return this;
    }

    public CityInfoByLocationRequestParams setMarsLat(String marsLat)
    {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }

    public CityInfoByLocationRequestParams setMarsLng(String marsLng)
    {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }
}
