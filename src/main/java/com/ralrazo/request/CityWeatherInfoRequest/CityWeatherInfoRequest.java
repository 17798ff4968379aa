/*
 * Queries one fixed endpoint with the situs, marsLng and marsLat values of
 * CityWeatherInfoRequestParams and yields a CityWeatherInfoResult. The typed request and
 * requestBackground methods narrow the base class's versions to these params and listener types.
 * The nested listener splits the single onComplete callback into a success method and a failure
 * method.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityWeatherInfoRequest extends BaseRequest
{
    public static final String URL = "https://api.weather.example/api/weather/plugin";

    public CityWeatherInfoRequest()
    {
        url = URL;
        this.result = new CityWeatherInfoResult();
        // Uses method code 0 like the other city requests; ChangePushSwitchRequest uses 1.
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult()
    {
        return new CityWeatherInfoResult();
    }

    @Override
    public void loadResponse(String response)
    {
        ((CityWeatherInfoResult)result).response = (CityWeatherInfoResult.Response)fromJson(response, CityWeatherInfoResult.Response.class);
    }

    public CityWeatherInfoResult request(CityWeatherInfoRequestParams requestParams)
    {
        return (CityWeatherInfoResult)super.request(requestParams);
    }

    public boolean requestBackground(CityWeatherInfoRequestParams requestParams,
            CityWeatherInfoOnResponseListener onResponseListener)
    {
        // Returns false before delegating if checkParams fails.
        if(!requestParams.checkParams())
            return false;
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class CityWeatherInfoOnResponseListener extends OnResponseListener
    {
        /**
         * Both callbacks receive the same cast result; an object that is not a
         * CityWeatherInfoResult throws ClassCastException here.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((CityWeatherInfoResult)result);
            }
            else
            {
                onRequestFail((CityWeatherInfoResult)result);
            }
        }
        public abstract void onRequestSuccess(CityWeatherInfoResult result);
        public abstract void onRequestFail(CityWeatherInfoResult result);
    }
}
