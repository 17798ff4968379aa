/*
 * Converts the payment SDK's PayResult into a PaymentActivity result and finishes the activity.
 */
package com.pingplusplus.android;

import com.swwx.paymax.PayResult;
import com.swwx.paymax.PaymaxCallback;

import kotlin.jvm.internal.Intrinsics;

public final class LakalaPayCallback implements PaymaxCallback {
    private PaymentActivity activity;

    /**
     * Constructor.
     *
     * @param activity The PaymentActivity instance associated with Lakala payment.
     */
    public LakalaPayCallback(PaymentActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        this.activity = activity;
    }

    @Override
    public void onPayFinished(PayResult result) {
        // Check null
        if (result == null) {
            // A null result is reported as unknown with a fixed message instead of a code.
            notifyResult("unknown", null);
            return;
        }

        PingppLog.d(result.toString());

        String payResult;
        // Codes 4001 to 4003, 4005, 4202 and 4301 are failures and 4004 is a cancel; every other
        // code is reported as unknown.
        switch (result.getCode()) {
            case 4001:
            case 4002:
            case 4003:
            case 4005:
            case 4202:
            case 4301:
                payResult = "fail";
                break;
            case 4004:
                payResult = "cancel";
                break;
            default:
                payResult = "unknown";
        }

        notifyResult(payResult, result);
    }

    /**
     * With a result, its numeric code becomes the error code and its text the extra message; e.g.
     * code 4004 gives cancel with error code "4004".
     */
    private final void notifyResult(String result, PayResult payResult) {
        if (payResult != null) {
            activity.finishWithResult(result, String.valueOf(payResult.getCode()), payResult.toString());
        } else {
            activity.finishWithResult(result, "result from lakala is null");
        }
    }
}
