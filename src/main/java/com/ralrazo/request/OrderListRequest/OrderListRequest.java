/*
 * Fetches a page of the user's orders with a GET to the orders endpoint and decodes the reply into
 * an OrderListResult. The constructor sets the URL, the method and a first result object, and
 * loadResponse fills that object's response from JSON. The typed request and requestBackground
 * methods narrow the base-class calls. The nested listener turns the generic completion callback
 * into typed success and failure calls.
 */
package com.ralrazo.request.OrderListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class OrderListRequest extends BaseRequest {

    public static final String URL = "https://api.weather-app.example/api/user/orders";

    public OrderListRequest() {
        url = URL;
        result = new OrderListResult();
        // GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new OrderListResult();
    }

    @Override
    public void loadResponse(String json) {
        // The cast works only while this.result still points at an OrderListResult, such as the
        // one made in the constructor.
        OrderListResult result = (OrderListResult) this.result;
        result.response = (OrderListResult.Response) fromJson(json, OrderListResult.Response.class);
    }

    /**
     * 前台请求
     */
    public OrderListResult request(OrderListRequestParams params) {
        return (OrderListResult) super.request(params);
    }

    /**
     * 后台请求
     */
    public boolean requestBackground(OrderListRequestParams params, OrderListOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static abstract class OrderListOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                // A null result passes the cast unchanged, so either handler may need to check for
                // null.
                onRequestSuccess((OrderListResult) result);
            } else {
                onRequestFail((OrderListResult) result);
            }
        }

        public abstract void onRequestSuccess(OrderListResult result);

        public abstract void onRequestFail(OrderListResult result);
    }

}
