/*
 * Requests air-quality details from a fixed endpoint and parses the JSON reply into
 * AqiDetailInfoResult. Callers build an AqiDetailInfoRequestParams, then call request for a direct
 * result, or requestBackground with a listener whose onComplete casts the result and routes it to
 * a success or failure callback.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AqiDetailInfoRequest extends BaseRequest
{
    public final static String URL = "https://spriteweather.ifjing.com/api/weather/air";

    public AqiDetailInfoRequest()
    {
        url = URL;
        result = new AqiDetailInfoResult();
        requestMethod = 0;
        // The URL has no placeholder, so it is marked ready here, unlike the award requests, which
        // fill in an id through createUrl.
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult()
    {
        return new AqiDetailInfoResult();
    }

    public abstract static class AqiDetailInfoOnResponseListener extends OnResponseListener
    {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((AqiDetailInfoResult) result);
            }
            else
            {
                onRequestFail((AqiDetailInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(AqiDetailInfoResult result);

        public abstract void onRequestFail(AqiDetailInfoResult result);
    }

    /**
     * Parses the reply into Response and stores it on the result field the constructor created;
     * the cast relies on that field holding an AqiDetailInfoResult.
     */
    @Override
    public void loadResponse(String json)
    {
        ((AqiDetailInfoResult) result).response = (AqiDetailInfoResult.Response) fromJson(json,
                AqiDetailInfoResult.Response.class);
    }

    public AqiDetailInfoResult request(AqiDetailInfoRequestParams requestParams)
    {
        return (AqiDetailInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(AqiDetailInfoRequestParams params, AqiDetailInfoOnResponseListener onResponseListener)
    {
        // A failed checkParams returns false before anything reaches BaseRequest, and params must
        // not be null.
        if (!params.checkParams())
        {
            return false;
        }

        return super.requestBackground(params, onResponseListener);
    }
}
