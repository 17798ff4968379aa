/*
 * Sends the order report as a JSON body: postByJson is switched on and getPostParams returns the
 * jsonPostParams object, whose public fields callers fill in directly.
 */
package com.ralrazo.request.ReportOrderResultRequest;

import com.ralrazo.request.RequestParams;

public class ReportOrderResultRequestParams extends RequestParams {
    public ReportOrderResultRequestParams() {
        super();
        this.postByJson = true;
        this.jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    /**
     * Created in the constructor, so it is non-null unless a caller replaces it.
     */
    public JsonPostParams jsonPostParams;

    public static class JsonPostParams {
        public String orderNo;
        public String message;
        public boolean succeed;//支付状态
        public String result;
    }

}
