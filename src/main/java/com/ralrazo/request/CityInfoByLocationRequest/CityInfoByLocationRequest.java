/*
 * Queries one fixed endpoint with the three values from CityInfoByLocationRequestParams and
 * returns the reply as a CityInfoByLocationResult. A caller either blocks on request, which casts
 * the base result back to this type, or calls requestBackground. That method checks the params
 * first and later reports through a CityInfoByLocationOnResponseListener.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityInfoByLocationRequest extends BaseRequest
{
    public static final String URL = "https://api.weather.example/api/weather/situs/locate";

    public CityInfoByLocationRequest()
    {
        url = URL;
        this.result = new CityInfoByLocationResult();
        this.requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult()
    {
        return new CityInfoByLocationResult();
    }

    /**
     * Casts whatever object result currently refers to into CityInfoByLocationResult, then writes
     * the parsed body into its response field.
     */
    @Override
    public void loadResponse(String response)
    {
        ((CityInfoByLocationResult)result).response = (CityInfoByLocationResult.Response)fromJson(response, CityInfoByLocationResult.Response.class);
    }

    public CityInfoByLocationResult request(CityInfoByLocationRequestParams requestParams)
    {
        return (CityInfoByLocationResult)super.request(requestParams);
    }

    public boolean requestBackground(CityInfoByLocationRequestParams requestParams,
            CityInfoByLocationOnResponseListener onResponseListener)
    {
        if(!requestParams.checkParams())
            return false;
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class CityInfoByLocationOnResponseListener extends OnResponseListener
    {
        /**
         * Routes both outcomes to typed callbacks. On failure the result is still passed, so
         * onRequestFail may inspect it.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((CityInfoByLocationResult)result);
            }
            else
            {
                onRequestFail((CityInfoByLocationResult)result);
            }
        }
        public abstract void onRequestSuccess(CityInfoByLocationResult result);
        public abstract void onRequestFail(CityInfoByLocationResult result);
    }
}
