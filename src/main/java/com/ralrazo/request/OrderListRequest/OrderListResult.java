package com.ralrazo.request.OrderListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * Field names mirror the JSON keys one to one, so renaming any field, transacationNO included,
 * breaks its match with the reply.
 */
public class OrderListResult extends RequestResult {
    //这里对应最外层的JSON标签
    public Response response;

    //这里依次往下层创建，标签内的结构一定要一致，与JSON标签一一对应
    public static class Response {
        //items —— 列表 @json Items
        public ArrayList<Items> items;


        /**
         * On a new Items, any long or int field never assigned stays 0 and any String stays null.
         */
        public static class Items {
            //createTime —— 订单创建时间 Long
            public long createTime;
            //body —— 商品描述 String
            public String body;
            //expireTime —— 支付失效时间 Long
            public long expireTime;
            //subject —— 商品标题 String
            public String subject;
            //currency —— 订单金额币种 String
            public String currency;
            //orderNo —— 订单号 String
            public String orderNo;
            //refundTime —— 退款时间 Long
            public long refundTime;
            //price —— 商品价格 Int
            public int price;
            //channel —— 支付渠道 String
            public String channel;
            //paidTime —— 支付时间 Long
            public long paidTime;
            //transacationNO —— 第三方平台订单号 String
            public String transacationNO;
            //state —— 订单状态 String
            public String state;
            //description —— 商品描述 String
            public String description;
        }
    }

}
