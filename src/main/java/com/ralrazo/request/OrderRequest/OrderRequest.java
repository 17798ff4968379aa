/*
 * Creates an order with a POST to the same orders URL that the list request reads with GET, so
 * only the method code tells the two apart. The reply is decoded into an OrderResult whose
 * response holds a charge and an order number. The request and requestBackground methods narrow
 * the base-class calls, and the nested listener routes completion to typed success or failure
 * handlers.
 */
package com.ralrazo.request.OrderRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class OrderRequest extends BaseRequest {

    public static final String URL = "https://api.weather-app.example/api/user/orders";

    public OrderRequest() {
        url = URL;
        result = new OrderResult();
        // POST
        requestMethod = 1;
        urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new OrderResult();
    }

    @Override
    public void loadResponse(String json) {
        OrderResult result = (OrderResult) this.result;
        result.response = (OrderResult.Response) fromJson(json, OrderResult.Response.class);
    }

    /**
     * 前台请求
     */
    public OrderResult request(OrderRequestParams params) {
        return (OrderResult) super.request(params);
    }

    /**
     * 后台请求
     */
    public boolean requestBackground(OrderRequestParams params, OrderOnResponseListener listener) {
        // requestBackground checks the params first and returns false without calling the base
        // class when checkParams fails. request makes no such check in this class.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static abstract class OrderOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((OrderResult) result);
            } else {
                onRequestFail((OrderResult) result);
            }
        }

        public abstract void onRequestSuccess(OrderResult result);

        public abstract void onRequestFail(OrderResult result);
    }

}
