/*
 * Sends CityWeatherDetailRequestParams to one fixed endpoint and parses the reply into the nested
 * CityWeatherDetailResult tree. Callers either block on request or use requestBackground with a
 * CityWeatherDetailOnResponseListener. loadResponse stores the parsed body on the current result
 * object.
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityWeatherDetailRequest extends BaseRequest
{
    public static final String URL = "https://api.weather.example/api/weather/detail";

    public CityWeatherDetailRequest()
    {
        url = URL;
        this.result = new CityWeatherDetailResult();
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult()
    {
        return new CityWeatherDetailResult();
    }

    @Override
    public void loadResponse(String response)
    {
        ((CityWeatherDetailResult)result).response = (CityWeatherDetailResult.Response)fromJson(response, CityWeatherDetailResult.Response.class);
    }

    /**
     * Unlike requestBackground, this path does not call checkParams itself before delegating.
     */
    public CityWeatherDetailResult request(CityWeatherDetailRequestParams requestParams)
    {
        return (CityWeatherDetailResult)super.request(requestParams);
    }

    /**
     * Returns false without calling the base class when checkParams fails; otherwise it passes the
     * base class's return value through.
     */
    public boolean requestBackground(CityWeatherDetailRequestParams requestParams,
            CityWeatherDetailOnResponseListener onResponseListener)
    {
        if(!requestParams.checkParams())
            return false;
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class CityWeatherDetailOnResponseListener extends OnResponseListener
    {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((CityWeatherDetailResult)result);
            }
            else
            {
                onRequestFail((CityWeatherDetailResult)result);
            }
        }
        public abstract void onRequestSuccess(CityWeatherDetailResult result);
        public abstract void onRequestFail(CityWeatherDetailResult result);
    }
}
