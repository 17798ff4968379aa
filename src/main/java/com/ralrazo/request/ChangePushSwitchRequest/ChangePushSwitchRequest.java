/*
 * Sends the values gathered by ChangePushSwitchRequestParams to one fixed endpoint and returns the
 * reply as a ChangePushSwitchResult. A caller either blocks on request or calls requestBackground
 * with a typed listener. The constructor fills the inherited url, result and method fields first,
 * and loadResponse stores the parsed body in the response field of the current result object.
 */
package com.ralrazo.request.ChangePushSwitchRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ChangePushSwitchRequest extends BaseRequest
{
    public static final String URL = "https://api.weather.example/api/weather/push/userInfo";

    public ChangePushSwitchRequest()
    {
        url = URL;
        this.result = new ChangePushSwitchResult();
        // Set to 1 here, whereas the four city requests use 0; what the value selects is decided
        // by the inherited code.
        this.requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult()
    {
        return new ChangePushSwitchResult();
    }

    @Override
    public void loadResponse(String response)
    {
        ((ChangePushSwitchResult)result).response = (ChangePushSwitchResult.Response)fromJson(response, ChangePushSwitchResult.Response.class);
    }

    public ChangePushSwitchResult request(ChangePushSwitchRequestParams requestParams)
    {
        return (ChangePushSwitchResult)super.request(requestParams);
    }

    public boolean requestBackground(ChangePushSwitchRequestParams requestParams,
            ChangePushSwitchOnResponseListener onResponseListener)
    {
        // When the params check fails, this returns false and the listener is never passed on.
        if(!requestParams.checkParams())
            return false;
        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class ChangePushSwitchOnResponseListener extends OnResponseListener
    {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((ChangePushSwitchResult)result);
            }
            else
            {
                onRequestFail((ChangePushSwitchResult)result);
            }
        }
        public abstract void onRequestSuccess(ChangePushSwitchResult result);
        public abstract void onRequestFail(ChangePushSwitchResult result);
    }
}
