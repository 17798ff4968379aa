// Stand-in for the GDT (Tencent Youlianghui) ad SDK (not served): an ad error (code and message).
package com.qq.e.comm.util;

public class AdError {
    /** The code the SDK gives when it has no ad to fill. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd(String posId) {
        return new AdError(NO_AD, "no ad for " + posId);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMsg + "}";
    }
}
