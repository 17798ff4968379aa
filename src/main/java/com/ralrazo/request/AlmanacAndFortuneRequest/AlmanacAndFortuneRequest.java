/*
 * Fetches almanac and fortune data with a GET to a fixed endpoint and turns the reply into an
 * AlmanacAndFortuneResult. loadResponse first parses the whole body, then runs loadAlmanacListData
 * over the raw almanacItems and fortuneItems lists. That step re-reads each entry as the subclass
 * matching its type code and appends it to the typed almanacItemsList or fortuneItemsList. Callers
 * get the result from request or, after checkParams passes, through an
 * AlmanacAndFortuneOnResponseListener from requestBackground.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.android.volley.Request;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄历和运势请求
 */
public class AlmanacAndFortuneRequest extends BaseRequest {

    public static final String URL = "https://sprite.calendar.example/api/almanac/v2";

    public AlmanacAndFortuneRequest() {
        this.url = URL;
        this.result = new AlmanacAndFortuneResult();
        this.requestMethod = Request.Method.GET;
        this.urlHasInit = true;
    }

    /**
     * 按每一项的type，重新解析为对应类型的对象并加入itemsList，未知type忽略
     */
    private void loadAlmanacListData(ArrayList<AlmanacAndFortuneResult.Response.Result.Almanacitems> itemsList, List items) {
        // A missing raw list leaves itemsList as it was, so it stays empty on a fresh result.
        if (items == null) {
            return;
        }
        //加入到ItemList中
        for (int i = 0; i < items.size(); i++) {
            // The raw list holds whatever generic values Gson produced, so each entry is written
            // back to JSON text and parsed twice: once as the base Almanacitems to read its type,
            // then as the matching subclass so its extra fields are kept.
            String bean = gson.toJson(items.get(i));
            AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems = (AlmanacAndFortuneResult.Response.Result.Almanacitems) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems.class);
            // A null from fromJson skips the entry.
            if (almanacitems != null) {
                // Only the nine listed codes are kept; any other type, such as 700, is dropped,
                // and kept entries stay in source order. For example, an entry with type 1130 is
                // parsed again as Almanacitems_Type_1130, so its title, tools, info and more
                // fields are filled.
                switch (almanacitems.type) {
                    case 600:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_600) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_600.class));
                        break;
                    case 601:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_601) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_601.class));
                        break;
                    case 702:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702.class));
                        break;
                    case 1110:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1110) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1110.class));
                        break;
                    case 1120:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120.class));
                        break;
                    case 1130:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.class));
                        break;
                    case 1150:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150.class));
                        break;
                    case 1900:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900.class));
                        break;
                    case 1910:
                        itemsList.add((AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910) fromJson(bean, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910.class));
                        break;
                }
            }
        }
    }

    @Override
    public RequestResult createResult() {
        return new AlmanacAndFortuneResult();
    }

    @Override
    public void loadResponse(String string) {
        ((AlmanacAndFortuneResult) this.result).response = (AlmanacAndFortuneResult.Response) fromJson(string, AlmanacAndFortuneResult.Response.class);
        // The typed lists are transient, so Gson leaves them out of this parse; they are filled
        // only by the two calls below, almanac items first, then fortune items.
        AlmanacAndFortuneResult.Response response = ((AlmanacAndFortuneResult) this.result).response;
        loadAlmanacListData(response.result.almanacItemsList, response.result.almanacItems);
        loadAlmanacListData(response.result.fortuneItemsList, response.result.fortuneItems);
    }

    /**
     * 发起请求
     */
    public AlmanacAndFortuneResult request(AlmanacAndFortuneRequestParams params) {
        return (AlmanacAndFortuneResult) super.request(params);
    }

    /**
     * 异步请求
     */
    public boolean requestBackground(AlmanacAndFortuneRequestParams params, AlmanacAndFortuneOnResponseListener listener) {
        // Returns false without sending when checkParams fails.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    /**
     * 请求回掉
     */
    public static abstract class AlmanacAndFortuneOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(AlmanacAndFortuneResult result);

        public abstract void onRequestFail(AlmanacAndFortuneResult result);

        /**
         * Dispatches to the typed success or failure callback by isSuccess; the casts expect an
         * AlmanacAndFortuneResult.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((AlmanacAndFortuneResult) result);
            } else {
                onRequestFail((AlmanacAndFortuneResult) result);
            }
        }
    }

}
