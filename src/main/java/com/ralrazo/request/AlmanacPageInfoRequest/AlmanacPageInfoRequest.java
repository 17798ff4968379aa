/*
 * Describes the request for the almanac page and turns its JSON reply into typed entries. Each
 * call issues a fixed request to a fixed URL. The base class parses the reply and hands it to
 * loadResponse. That method reads the raw `items` array and builds `Response.itemsList`, which
 * holds one subclass of `Items` per entry, chosen by that entry's `type`. Callers either block on
 * `request` or use `requestBackground` with an `AlmanacPageInfoOnResponseListener`, which casts
 * the result and routes it to a success or failure callback.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 获取黄历页面数据
 *
 */

public class AlmanacPageInfoRequest extends BaseRequest<AlmanacPageInfoResult> {

    public static final String URL = "https://service.example/api/almanac";

    /**
     * Sets up the fixed endpoint and an empty result before any call; `urlHasInit` marks the URL
     * as already complete, so no further URL setup should be needed.
     */
    public AlmanacPageInfoRequest() {
        url = URL;
        result = new AlmanacPageInfoResult();
        // 0 is the same method code that AppConfigRequest uses, while ApplyReminderCityRequest
        // uses 1.
        requestMethod = 0;
        urlHasInit = true;
    }

    /**
     * Returns a new, empty result of the same type the constructor stores in `result`.
     */
    @Override
    public RequestResult createResult() {
        return new AlmanacPageInfoResult();
    }

    @Override
    public void loadResponse(String httpResult) {
        // Fills the result object held by this request instead of creating a new one.
        AlmanacPageInfoResult result = (AlmanacPageInfoResult) this.result;
        // `items` is a raw List, so Gson leaves each element as a generic JSON structure and typed
        // parsing happens in the loop below.
        result.response = fromJson(httpResult, AlmanacPageInfoResult.Response.class);
        AlmanacPageInfoResult.Response response = result.response;

        if (response.items == null) {
            return;
        }

        // Each element is parsed twice: first as the bare `Items` to read its `type`, then again
        // from the same JSON as the matching subclass. For example,
        // `[{type:1130,...},{type:42},{type:9101,items:[...]}]` yields itemsList
        // `[Items_Type_1130, Items_Type_9101]`, because 42 matches no case and is dropped. Kept
        // entries stay in server order.
        for (int i = 0; i < response.items.size(); i++) {
            // Serializes the generic element back to a string so that it can be parsed again into
            // a concrete class.
            String json = gson.toJson(response.items.get(i));
            AlmanacPageInfoResult.Response.Items items = fromJson(json, AlmanacPageInfoResult.Response.Items.class);
            if (items == null) {//解析错误，json数据不符合对应类
                continue;
            }

            // 按 type 解析为对应的具体类型
            switch (items.type) {
                case 1110:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1110.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_1110) items);
                    break;
                case 2200:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_2200.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_2200) items);
                    break;
                case 1120:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1120.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_1120) items);
                    break;
                case 1130:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1130.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_1130) items);
                    break;
                // Entry that holds its own nested `items` array. That array is decoded in the same
                // two steps into `items9101.itemsList` before the entry is added.
                case 9101:
                    AlmanacPageInfoResult.Response.Items_Type_9101 items9101 =
                            fromJson(json, AlmanacPageInfoResult.Response.Items_Type_9101.class);
                    // With no nested array, the entry is still added, with an empty itemsList.
                    if (items9101.items == null) {
                        response.itemsList.add(items9101);
                        break;
                    }

                    for (int j = 0; j < items9101.items.size(); j++) {
                        String json9101 = gson.toJson(items9101.items.get(j));
                        AlmanacPageInfoResult.Response.Items_Type_9101.Items items2 =
                                fromJson(json9101, AlmanacPageInfoResult.Response.Items_Type_9101.Items.class);

                        if (items2 == null) {
                            continue;
                        }

                        // Only nested type 2000 is kept; any other nested type is dropped, but the
                        // outer 9101 entry is still added.
                        switch (items2.type) {
                            case 2000:
                                items2 = fromJson(json9101, AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000.class);
                                items9101.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000) items2);
                                break;
                            default:
                                break;
                        }
                    }
                    response.itemsList.add(items9101);
                    break;
                case 701:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_701.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_701) items);
                    break;
                case 1900:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1900.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_1900) items);
                    break;
                case 1140:
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1140.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_1140) items);
                    break;
                case 600://广告
                    items = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_600.class);
                    response.itemsList.add((AlmanacPageInfoResult.Response.Items_Type_600) items);
                    break;
                // Unknown types are left out of itemsList.
                default:
                    break;
            }
        }
    }

    /**
     * Runs synchronously and does not call `checkParams` first.
     */
    public AlmanacPageInfoResult request(AlmanacPageInfoRequestParams requestParams) {
        return (AlmanacPageInfoResult) super.request(requestParams);
    }

    public boolean requestBackground(AlmanacPageInfoRequestParams requestParams, AlmanacPageInfoOnResponseListener onResponseListener) {
        // Invalid parameters return false at once, so no background request starts and the
        // listener is never called.
        if (!requestParams.checkParams()) return false;

        return super.requestBackground(requestParams, onResponseListener);
    }

    public static abstract class AlmanacPageInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AlmanacPageInfoResult) result);
            } else {
                onRequestFail((AlmanacPageInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(AlmanacPageInfoResult result);

        public abstract void onRequestFail(AlmanacPageInfoResult result);
    }
    
}
