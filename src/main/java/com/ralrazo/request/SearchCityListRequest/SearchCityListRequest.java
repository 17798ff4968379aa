/*
 * Runs a city search against a fixed weather endpoint with request method 0. The constructor
 * presets the URL and the result object. request returns the typed result, while requestBackground
 * calls checkParams first and only then hands off to the base class with a listener. loadResponse
 * parses the reply text into the Response on the stored result, and the nested listener turns the
 * generic completion into typed success and failure calls.
 */
package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SearchCityListRequest extends BaseRequest {
    public final static String URL = "https://service.example/api/weather/situs/search";

    public SearchCityListRequest() {
        super();
        this.url = URL;
        this.result = new SearchCityListResult();
        this.requestMethod = 0;   //默认传参使用的方法
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new SearchCityListResult();
    }

    @Override
    public void loadResponse(String responseSrc) {
        ((SearchCityListResult) this.result).response = (SearchCityListResult.Response) fromJson(responseSrc, SearchCityListResult.Response.class);
    }

    /**
     * Casts the base result to the search type; params are not checked here before delegating.
     */
    public SearchCityListResult request(SearchCityListRequestParams params) {
        return (SearchCityListResult) super.request(params);
    }

    public boolean requestBackground(SearchCityListRequestParams params, SearchCityListOnResponseListener onResponseListener) {
        // Params that fail checkParams end the call with false, and the listener is not called
        // from this method.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class SearchCityListOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean successFlag, Result result) {
            // Picks the callback only by successFlag; a null result reaches it unchanged, since
            // casting null never fails.
            if (successFlag) {
                onRequestSuccess((SearchCityListResult) result);
            } else {
                onRequestFail((SearchCityListResult) result);
            }
        }

        public abstract void onRequestSuccess(SearchCityListResult result);

        public abstract void onRequestFail(SearchCityListResult result);
    }
}
