/*
 * Uploads an avatar file to a fixed endpoint and reads back a url into AvatarUploadResult. It
 * follows the same shape as the other requests here: a ready URL set in the constructor, a typed
 * listener that routes onComplete to success or failure, loadResponse to parse the reply, and
 * requestBackground to check params first.
 */
package com.ralrazo.request.AvatarUploadRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AvatarUploadRequest extends BaseRequest
{
    public final static String URL = "https://spriteweather.ifjing.com/api/user/avatar/upload";

    public AvatarUploadRequest()
    {
        url = URL;
        result = new AvatarUploadResult();
        // Set to 1, matching AwardRequest; AqiDetailInfoRequest and the count and inquiry requests
        // set 0.
        requestMethod = 1;
        urlHasInit = true;
    }

    public abstract static class AvatarUploadOnResponseListener extends OnResponseListener
    {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((AvatarUploadResult) result);
            }
            else
            {
                onRequestFail((AvatarUploadResult) result);
            }
        }

        public abstract void onRequestSuccess(AvatarUploadResult result);

        public abstract void onRequestFail(AvatarUploadResult result);
    }

    @Override
    public RequestResult createResult()
    {
        return new AvatarUploadResult();
    }

    @Override
    public void loadResponse(String json)
    {
        ((AvatarUploadResult) result).response = (AvatarUploadResult.Response) fromJson(json,
                AvatarUploadResult.Response.class);
    }

    public AvatarUploadResult request(AvatarUploadRequestParams requestParams)
    {
        return (AvatarUploadResult) super.request(requestParams);
    }

    /**
     * Returns false without reaching BaseRequest when checkParams fails; otherwise it returns
     * whatever BaseRequest.requestBackground returns.
     */
    public boolean requestBackground(AvatarUploadRequestParams params, AvatarUploadOnResponseListener onResponseListener)
    {
        if (!params.checkParams())
        {
            return false;
        }

        return super.requestBackground(params, onResponseListener);
    }
}
