/*
 * Fetches counts, freeCount and rest, for an id placed in the URL path, and parses the reply into
 * AwardCountResult. The constructor leaves urlHasInit false. createUrl is the only method here
 * that sets it true, by filling in the id. After that, request or requestBackground with an
 * AwardCountOnResponseListener runs as in the other requests.
 */
package com.ralrazo.request.AwardCountRequest;

import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AwardCountRequest extends BaseRequest
{
    public final static String URL = "https://spriteweather.ifjing.com/api/user/pet/%s/count";

    public AwardCountRequest()
    {
        url = URL;
        result = new AwardCountResult();
        requestMethod = 0;
        urlHasInit = false;
    }

    @Override
    public RequestResult createResult()
    {
        return new AwardCountResult();
    }

    /**
     * A null or empty id clears urlHasInit and returns false. Otherwise the method formats from
     * the URL template rather than the current url, so repeat calls replace the id instead of
     * stacking it. For example, id 42 fills the %s slot with 42.
     */
    public boolean createUrl(String resourceId)
    {
        if (TextUtils.isEmpty(resourceId))
        {
            urlHasInit = false;
            return false;
        }

        urlHasInit = true;
        url = String.format(URL, resourceId);

        return true;
    }

    public abstract static class AwardCountOnResponseListener extends OnResponseListener
    {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((AwardCountResult) result);
            }
            else
            {
                onRequestFail((AwardCountResult) result);
            }
        }

        public abstract void onRequestSuccess(AwardCountResult result);

        public abstract void onRequestFail(AwardCountResult result);
    }

    @Override
    public void loadResponse(String json)
    {
        ((AwardCountResult) result).response = (AwardCountResult.Response) fromJson(json, AwardCountResult.Response.class);
    }

    public AwardCountResult request(AwardCountRequestParams awardCountRequestParams)
    {
        return (AwardCountResult) super.request(awardCountRequestParams);
    }

    public boolean requestBackground(AwardCountRequestParams params, AwardCountOnResponseListener onResponseListener)
    {
        // A failed checkParams returns false before BaseRequest is reached.
        if (!params.checkParams())
        {
            return false;
        }

        return super.requestBackground(params, onResponseListener);
    }
}
