/*
 * Sends the order body as a JSON object: the constructor turns on JSON posting and creates an
 * empty JsonPostParams, which callers fill in and getPostParams hands back.
 */
package com.ralrazo.request.OrderRequest;

import com.ralrazo.request.RequestParams;

public class OrderRequestParams extends RequestParams {

    public OrderRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    /**
     * Unset fields keep Java defaults: null for the strings and 0 for goodsId.
     */
    public JsonPostParams jsonPostParams;

    public static class JsonPostParams {
        //声明的属性需要跟填充的数据一一对应
        //appId —— 应用id
        public String appId;
        //channel —— 支付渠道
        public String channel;
        //goodsType —— 商品类型
        public String goodsType;
        //goodsId —— 商品id
        public long goodsId;
        //clientIP —— 客户端ip
        public String clientIP;
    }
}
