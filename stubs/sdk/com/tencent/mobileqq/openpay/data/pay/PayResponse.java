// Stand-in for the QQ wallet pay SDK (not served): the answer to a pay request.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;
    public String transactionId;
    public String payTime;
    public String totalFee;
    public String callbackUrl;
    public String spData;
    public String payChannel;

    public boolean isSuccess() {
        return retCode == 0;
    }

    public boolean isPayByWeChat() {
        return "wechat".equals(payChannel);
    }
}
