/*
 * Queries one fixed endpoint with the situs value from CityManagerWeatherInfoRequestParams and
 * returns the reply as a CityManagerWeatherInfoResult. The constructor sets the inherited url,
 * result object and method code before any call. After that, request blocks and casts the base
 * result, while requestBackground checks the params and hands a typed listener to the base class.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityManagerWeatherInfoRequest extends BaseRequest
{
    public static final String URL = "https://api.weather.example/api/weather/situs";

    public CityManagerWeatherInfoRequest()
    {
        url = URL;
        this.result = new CityManagerWeatherInfoResult();
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult()
    {
        return new CityManagerWeatherInfoResult();
    }

    /**
     * The body is parsed into CityManagerWeatherInfoResult.Response and stored on the current
     * result object, replacing any earlier response there.
     */
    @Override
    public void loadResponse(String response)
    {
        ((CityManagerWeatherInfoResult)result).response = (CityManagerWeatherInfoResult.Response)fromJson(response, CityManagerWeatherInfoResult.Response.class);
    }

    public CityManagerWeatherInfoResult request(CityManagerWeatherInfoRequestParams requestParams)
    {
        return (CityManagerWeatherInfoResult)super.request(requestParams);
    }

    public boolean requestBackground(CityManagerWeatherInfoRequestParams requestParams,
            CityManagerWeatherInfoOnResponseListener onResponseListener)
    {
        if(!requestParams.checkParams())
            return false;
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class CityManagerWeatherInfoOnResponseListener extends OnResponseListener
    {
        /**
         * A result of any type other than CityManagerWeatherInfoResult makes either cast throw
         * ClassCastException before a callback runs.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((CityManagerWeatherInfoResult)result);
            }
            else
            {
                onRequestFail((CityManagerWeatherInfoResult)result);
            }
        }
        public abstract void onRequestSuccess(CityManagerWeatherInfoResult result);
        public abstract void onRequestFail(CityManagerWeatherInfoResult result);
    }
}
