/*
 * Reports an order's payment outcome to a fixed endpoint, using request method 1. The constructor
 * presets the URL and the result object. request returns the typed result, while requestBackground
 * runs checkParams before passing params and listener to the base class. loadResponse parses the
 * reply text into a Response that declares no fields, and the nested listener turns completion
 * into typed success and failure callbacks.
 */
package com.ralrazo.request.ReportOrderResultRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ReportOrderResultRequest extends BaseRequest {
    public final static String URL = "https://service.example/api/user/orders/payResult";

    public ReportOrderResultRequest() {
        super();
        this.url = URL;
        this.result = new ReportOrderResultResult();
        this.requestMethod = 1;   //默认传参使用的方法
        this.urlHasInit = true;
    }

    @Override
    public RequestResult createResult() {
        return new ReportOrderResultResult();
    }

    @Override
    public void loadResponse(String responseSrc) {
        ((ReportOrderResultResult) this.result).response = (ReportOrderResultResult.Response) fromJson(responseSrc, ReportOrderResultResult.Response.class);
    }

    /**
     * Delegates and narrows the result; no checkParams call happens on this path.
     */
    public ReportOrderResultResult request(ReportOrderResultRequestParams params) {
        return (ReportOrderResultResult) super.request(params);
    }

    public boolean requestBackground(ReportOrderResultRequestParams params, ReportOrderResultOnResponseListener onResponseListener) {
        // A failed check returns false at once, so no report is sent and the listener is not
        // notified from this method.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    //使用抽象类
    public static abstract class ReportOrderResultOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean successFlag, Result result) {
            // Routes by successFlag only; the same result object goes to either callback, and a
            // null result passes through the cast.
            if (successFlag) {
                onRequestSuccess((ReportOrderResultResult) result);
            } else {
                onRequestFail((ReportOrderResultResult) result);
            }
        }

        public abstract void onRequestSuccess(ReportOrderResultResult result);

        public abstract void onRequestFail(ReportOrderResultResult result);
    }
}
