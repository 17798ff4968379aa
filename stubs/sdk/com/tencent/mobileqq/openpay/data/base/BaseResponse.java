// Stand-in for the QQ wallet pay SDK (not served): the common part of an answer.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public String apiName;
    public int retCode;
    public String retMsg;
}
