/*
 * Collects the values for the weather home page request through setters that return this, so calls
 * can be chained.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.RequestParams;

/**
 * 天气主页面请求参数
 */
public class CityWeatherPageRequestParams extends RequestParams{

    /**
     * Records the three keys in needParamsList; each setter below stores its value in
     * requestParamsMap under the same key, so renaming a key means changing it in both places.
     */
    public CityWeatherPageRequestParams() {
        needParamsList.add("situs");
        needParamsList.add("marsLng");
        needParamsList.add("marsLat");
    }

    /**
     * 主页面对象 参数
     */
    public CityWeatherPageRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }

    /**
     * 主页面经度参数
     */
    public CityWeatherPageRequestParams setMarsLng(String marsLng) {
        requestParamsMap.put("marsLng", marsLng);
        return this;
    }

    /**
     * 主页面纬度参数
     */
    public CityWeatherPageRequestParams setMarsLat(String marsLat) {
        requestParamsMap.put("marsLat", marsLat);
        return this;
    }
}
