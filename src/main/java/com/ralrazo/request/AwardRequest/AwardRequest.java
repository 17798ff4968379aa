/*
 * Sends award data for an id placed in the URL path and parses the returned items into
 * AwardResult. The body comes from AwardRequestParams, whose getPostParams supplies a
 * JsonPostParams object. As with the other id-based requests, createUrl fills the path, then
 * request or requestBackground runs with an AwardOnResponseListener.
 */
package com.ralrazo.request.AwardRequest;

import android.text.TextUtils;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AwardRequest extends BaseRequest {
    public final static String URL = "https://spriteweather.ifjing.com/api/user/pet/%s";

    public AwardRequest() {
        url = URL;
        result = new AwardResult();
        requestMethod = 1;
        urlHasInit = false;
    }

    @Override
    public RequestResult createResult() {
        return new AwardResult();
    }

    /**
     * A null or empty id clears urlHasInit and returns false. Otherwise the template is formatted
     * fresh, so a second call with a new id replaces the old one.
     */
    public boolean createUrl(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            urlHasInit = false;
            return false;
        }

        urlHasInit = true;
        url = String.format(URL, resourceId);

        return true;
    }

    public abstract static class AwardOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AwardResult) result);
            } else {
                onRequestFail((AwardResult) result);
            }
        }

        public abstract void onRequestSuccess(AwardResult result);

        public abstract void onRequestFail(AwardResult result);
    }

    @Override
    public void loadResponse(String json) {
        ((AwardResult) result).response = (AwardResult.Response) fromJson(json, AwardResult.Response.class);
    }

    public AwardResult request(AwardRequestParams awardCountRequestParams) {
        return (AwardResult) super.request(awardCountRequestParams);
    }

    /**
     * Returns false when checkParams fails; otherwise the listener's onComplete later casts the
     * result to AwardResult.
     */
    public boolean requestBackground(AwardRequestParams params, AwardOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }

        return super.requestBackground(params, onResponseListener);
    }
}
