/*
 * Sends a generic HTTP request described by CommonRequestParams in the background. It reports the
 * status code and raw response text through ErrorCallback. request2 sets the URL and a fresh
 * result, builds GET or POST parameters, applies body type and crypt flags, then hands off to
 * BaseRequest.requestBackground.
 */
package nordaria.request;

import com.ralrazo.game.protocol.CommonRequest.CommonRequestParams;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.H5RequestParams;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.RequestResult;

public class H5Request extends BaseRequest<RequestResult> {

    @Override
    public RequestResult createResult() {
        return new RequestResult();
    }

    public void request2(final CommonRequestParams params, final ErrorCallback callback) {
        this.url = params.url;
        this.result = createResult();
        RequestParams httpRequestParams;
        if (params.requestByGet) {
            httpRequestParams = H5RequestParams.createGet(params.urlParams);
            requestMethod = 0;
        } else {
            httpRequestParams = H5RequestParams.createPost(params.urlParams, params.postBody);
            requestMethod = 1;
        }
        // An explicit requestMethod overrides the default set above. The method code can therefore
        // differ from how the parameters were built, for example GET-built parameters sent with
        // method 1.
        if (params.requestMethod != null) {
            requestMethod = params.requestMethod.intValue();
        }

        httpRequestParams.setRequestBodyType(params.requestBodyType);
        httpRequestParams.setNeedCrypt(params.needCrypt);
        requestBackground(httpRequestParams, new OnResponseListener() {
            @Override
            public <Result extends RequestResult> void onComplete(boolean success, Result result) {
                // Called on completion whether success is true or false, so callers tell outcomes
                // apart by the status value.
                callback.onError(result.status, getTempRespone());
            }
        });
    }

    @Override
    public void loadResponse(String str) {
    }
}
