/*
 * Holds one city's weather result together with a loading flag. The city list shows the weather
 * card only when a result is present; otherwise the flag chooses between the loading view and the
 * failed view.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;

public class CityWeatherData {

    private CityManagerWeatherInfoResult.Response.Result result;
    private boolean loading;

    public CityManagerWeatherInfoResult.Response.Result getWeatherInfo() {
        return result;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setWeatherInfo(CityManagerWeatherInfoResult.Response.Result result) {
        this.result = result;
    }
}
