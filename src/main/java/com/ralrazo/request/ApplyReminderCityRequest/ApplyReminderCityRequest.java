/*
 * Describes the request that sends a reminder city for weather push. The body is posted as JSON
 * built by ApplyReminderCityRequestParams. The reply is parsed into an empty Response, so callers
 * learn only success or failure. Use the blocking `request` or `requestBackground` with an
 * `ApplyReminderCityOnResponseListener`.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ApplyReminderCityRequest extends BaseRequest<ApplyReminderCityResult> {

    public static final String URL = "https://service.example/api/weather/push/location";

    public ApplyReminderCityRequest() {
        url = URL;
        result = new ApplyReminderCityResult();
        // 1 is the method code paired with parameters that post a JSON body, unlike the 0 used by
        // the read-only requests above.
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new ApplyReminderCityResult();
    }

    /**
     * Response declares no fields, so parsing yields an empty object, and the reply content is not
     * kept.
     */
    @Override
    public void loadResponse(String httpResult) {
        ApplyReminderCityResult result = (ApplyReminderCityResult) this.result;
        result.response = fromJson(httpResult, ApplyReminderCityResult.Response.class);
    }

    public ApplyReminderCityResult request(ApplyReminderCityRequestParams requestParams) {
        return (ApplyReminderCityResult) super.request(requestParams);
    }

    public boolean requestBackground(ApplyReminderCityRequestParams requestParams, ApplyReminderCityOnResponseListener onResponseListener) {
        // A missing `pushType` makes `checkParams` fail, and the method returns false without
        // sending.
        if (!requestParams.checkParams()) return false;

        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class ApplyReminderCityOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((ApplyReminderCityResult) result);
            } else {
                onRequestFail((ApplyReminderCityResult) result);
            }
        }

        public abstract void onRequestSuccess(ApplyReminderCityResult result);

        public abstract void onRequestFail(ApplyReminderCityResult result);
    }
}
