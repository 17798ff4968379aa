/*
 * Looks up the award items for an id that createUrl places in the URL path, and parses the list
 * into AwardInquiryResult. It uses the same path template as AwardRequest but sets requestMethod 0
 * where AwardRequest sets 1. Calls go createUrl first, then request or requestBackground with an
 * AwardInquiryOnResponseListener that casts the result and splits success from failure.
 */
package com.ralrazo.request.AwardInquiryRequest;

import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AwardInquiryRequest extends BaseRequest
{
    public final static String URL = "https://spriteweather.ifjing.com/api/user/pet/%s";

    public AwardInquiryRequest()
    {
        url = URL;
        result = new AwardInquiryResult();
        requestMethod = 0;
        urlHasInit = false;
    }

    @Override
    public RequestResult createResult()
    {
        return new AwardInquiryResult();
    }

    /**
     * A null or empty id leaves urlHasInit false and returns false. Any other id replaces %s in
     * the template; for example, id 7 fills the slot with 7.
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

    public abstract static class AwardInquiryOnResponseListener extends OnResponseListener
    {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((AwardInquiryResult) result);
            }
            else
            {
                onRequestFail((AwardInquiryResult) result);
            }
        }

        public abstract void onRequestSuccess(AwardInquiryResult result);

        public abstract void onRequestFail(AwardInquiryResult result);
    }

    /**
     * Parses the reply into Response and assigns it to the result field set by the constructor;
     * the cast depends on that field being an AwardInquiryResult.
     */
    @Override
    public void loadResponse(String json)
    {
        ((AwardInquiryResult) result).response = (AwardInquiryResult.Response) fromJson(json,
                AwardInquiryResult.Response.class);
    }

    public AwardInquiryResult request(AwardInquiryRequestParams awardInquiryRequestParms)
    {
        return (AwardInquiryResult) super.request(awardInquiryRequestParms);
    }

    public boolean requestBackground(AwardInquiryRequestParams params, AwardInquiryOnResponseListener onResponseListener)
    {
        if (!params.checkParams())
        {
            return false;
        }

        return super.requestBackground(params, onResponseListener);
    }
}
