// Stand-in for the QQ wallet pay SDK (not served): a pay request.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** The fields the wallet needs are all there. */
    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(serialNumber) && notEmpty(callbackScheme) && notEmpty(tokenId)
                && notEmpty(nonce) && timeStamp > 0 && notEmpty(bargainorId) && notEmpty(sig) && notEmpty(sigType);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
