/*
 * Fetches the weather home page and turns its loosely typed list of entries into typed objects.
 * The constructor fixes the endpoint and the result object, and request or requestBackground hand
 * the parameters to the base request. When loadResponse is given the JSON body, it parses the body
 * into result.response. It then walks the raw items list and appends one typed object to itemsList
 * for each recognised type code. The nested listener turns the generic completion callback into
 * success and failure methods that receive a CityWeatherPageResult.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 天气主页面信息
 */
public class CityWeatherPageRequest extends BaseRequest<CityWeatherPageResult> {

    /**
     * Sets the inherited url, result, requestMethod and urlHasInit fields up front, so callers
     * only supply params; the result created here is the object loadResponse later fills and
     * getResult returns.
     */
    public CityWeatherPageRequest() {
        url = URL;
        result = new CityWeatherPageResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    public static final String URL = "https://api.weather.example/api/weather/homepage?act=210";

    /**
     * Returns a fresh, empty CityWeatherPageResult on each call, a different object from the one
     * the constructor stores in result.
     */
    @Override
    public RequestResult createResult() {
        return new CityWeatherPageResult();
    }

    /**
     * Parses the whole body into result.response first; only when response.result.items is not
     * null does it go on to build itemsList, so a missing items list leaves itemsList empty.
     */
    @Override
    public void loadResponse(String resultJson) {
        ((CityWeatherPageResult)result).response = fromJson(resultJson, CityWeatherPageResult.Response.class);

        CityWeatherPageResult.Response response = ((CityWeatherPageResult) result).response;
        if (response.result.items == null) {
            return;
        }

        // 按 type 把原始条目重新解析为对应的实体类
        for(int i = 0; i < response.result.items.size(); i++) {
            // The raw List holds untyped elements, so each one is written back to JSON text and
            // parsed twice: once as the base Items class to read type, then as the subclass that
            // type selects.
            String item = gson.toJson(response.result.items.get(i));
            CityWeatherPageResult.Response.Result.Items items = fromJson(item, CityWeatherPageResult.Response.Result.Items.class);
            // An element that parses to null is skipped instead of ending the loop, so later
            // elements are still handled.
            if (items == null) {
                continue;
            }
            // Example: an element with type 130 becomes an Items_Type_130 and is appended to
            // itemsList, while an element with type 999 matches no case and, with no default
            // branch, is dropped; itemsList can therefore be shorter than items but keeps their
            // relative order.
            switch (items.type) {
                case 111:
                    CityWeatherPageResult.Response.Result.Items_Type_111 items_type_111 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_111.class);
                    response.result.itemsList.add(items_type_111);
                    break;
                case 120:
                    CityWeatherPageResult.Response.Result.Items_Type_120 items_type_120 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_120.class);
                    response.result.itemsList.add(items_type_120);
                    break;
                case 130:
                    CityWeatherPageResult.Response.Result.Items_Type_130 items_type_130 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_130.class);
                    response.result.itemsList.add(items_type_130);
                    break;
                case 200:
                    CityWeatherPageResult.Response.Result.Items_Type_200 items_type_200 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_200.class);
                    response.result.itemsList.add(items_type_200);
                    break;
                case 300:
                    CityWeatherPageResult.Response.Result.Items_Type_300 items_type_300 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_300.class);
                    response.result.itemsList.add(items_type_300);
                    break;
                case 600:
                    CityWeatherPageResult.Response.Result.Items_Type_600 items_type_600 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_600.class);
                    response.result.itemsList.add(items_type_600);
                    break;
                case 602:
                    CityWeatherPageResult.Response.Result.Items_Type_602 items_type_602 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_602.class);
                    response.result.itemsList.add(items_type_602);
                    break;
                case 140:
                    CityWeatherPageResult.Response.Result.Items_Type_140 items_type_140 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_140.class);
                    response.result.itemsList.add(items_type_140);
                    break;
                case 141:
                    CityWeatherPageResult.Response.Result.Items_Type_141 items_type_141 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_141.class);
                    response.result.itemsList.add(items_type_141);
                    break;
                case 701:
                    CityWeatherPageResult.Response.Result.Items_Type_701 items_type_701 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_701.class);
                    response.result.itemsList.add(items_type_701);
                    break;
                case 702:
                    CityWeatherPageResult.Response.Result.Items_Type_702 items_type_702 = fromJson(item, CityWeatherPageResult.Response.Result.Items_Type_702.class);
                    response.result.itemsList.add(items_type_702);
                    break;
            }
        }
    }

    /**
     * Passes params straight to the base request and casts what it returns; unlike
     * requestBackground, it does not call checkParams first.
     */
    public CityWeatherPageResult request(CityWeatherPageRequestParams params) {
        return (CityWeatherPageResult) super.request(params);
    }

    /**
     * Returns false without starting anything when params.checkParams() fails; otherwise it
     * returns whatever the base requestBackground returns.
     */
    public boolean requestBackground(CityWeatherPageRequestParams params, CityWeatherPageOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    /**
     * isSuccess decides which abstract method runs, and the result is cast to
     * CityWeatherPageResult in both branches, so subclasses implement both methods and never cast
     * themselves.
     */
    public abstract static class CityWeatherPageOnResponseListener extends OnResponseListener{
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((CityWeatherPageResult)result);
            } else {
                onRequestFail((CityWeatherPageResult)result);
            }
        }
        public abstract void onRequestSuccess(CityWeatherPageResult result);
        public abstract void onRequestFail(CityWeatherPageResult result);
    }

    /**
     * Returns the same object that loadResponse writes into, cast to the concrete type.
     */
    public CityWeatherPageResult getResult() {
        return (CityWeatherPageResult) result;
    }
}
