package com.ralrazo.request.OrderRequest;

import com.ralrazo.request.RequestResult;

/**
 * Holds what the client needs to pay: charge, plus the orderNo it belongs to.
 */
public class OrderResult extends RequestResult {
    //这里对应最外层的JSON标签
    public Response response;

    //这里依次往下层创建，标签内的结构一定要一致，与JSON标签一一对应
    public static class Response {
        //charge —— 用于客户端支付的支付凭证 String
        public String charge;
        //orderNo —— 订单号 String
        public String orderNo;
    }

}
