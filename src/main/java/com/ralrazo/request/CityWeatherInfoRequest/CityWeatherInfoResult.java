package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.request.RequestResult;

public class CityWeatherInfoResult extends RequestResult {

    public Response response;

    /**
     * The plugin shows what a city card shows: current, air and the daily forecast.
     */
    public static class Response {
        public CityManagerWeatherInfoResult.Response.Result result;
    }
}
