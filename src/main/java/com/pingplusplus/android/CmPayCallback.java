/*
 * Turns a result code from the open-pay wallet listener into a PaymentActivity result and finishes
 * the activity.
 */
package com.pingplusplus.android;

import com.cmcc.wallet.openpay.MocamOpenPayListener;

import kotlin.jvm.internal.Intrinsics;

public final class CmPayCallback implements MocamOpenPayListener {
    private final PaymentActivity activity;

    /**
     * Constructor.
     *
     * @param paymentActivity The PaymentActivity instance.
     */
    public CmPayCallback(PaymentActivity paymentActivity) {
        Intrinsics.checkParameterIsNotNull(paymentActivity, "paymentActivity");

        activity = paymentActivity;
    }

    @Override
    public void onMocamPayResponse(int resultCode, String message, String data) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(data, "data");

        // 0 is success and -1 a user cancel. -2 (wallet app missing) and -3 (app needs upgrade)
        // fail with the wallet's data attached. Any other code is reported as unknown with an
        // empty error code.
        switch (resultCode) {
            case 0:
                activity.finishWithResult("success");
                break;
            case -1:
                activity.finishWithResult("cancel", "user_cancelled");
                break;
            case -3:
                activity.finishWithResult("fail", "cmpay_app_need_upgrade", data);
                break;
            case -2:
                activity.finishWithResult("fail", "cmpay_app_not_installed", data);
                break;
            default:
                activity.finishWithResult("unknown", "", data);
                break;
        }
    }
}
