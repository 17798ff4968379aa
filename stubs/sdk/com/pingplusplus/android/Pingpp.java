// Stand-in for the Ping++ pay SDK core (not served): its entry point. createPayment opens PaymentActivity for the result
// REQUEST_CODE_PAYMENT; no payment channel is reachable here, so that result is never "success".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public final class Pingpp {
    public static final Pingpp INSTANCE = new Pingpp();
    public static final int REQUEST_CODE_PAYMENT = 241;
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** Which ways of the CMB channel may be used (bits). */
    public static CmbPayMethod cmbPayMethod = CmbPayMethod.APP_AND_H5;

    private boolean cmbEnvTest;
    private String cmbEnvTestUrl;

    public enum CmbPayMethod {
        APP_ONLY(1), H5_ONLY(2), APP_AND_H5(3);

        private final int method;

        CmbPayMethod(int method) {
            this.method = method;
        }

        public int getMethod() {
            return method;
        }
    }

    public boolean getCmbEnvTest() {
        return cmbEnvTest;
    }

    public String getCmbEnvTestUrl() {
        return cmbEnvTestUrl;
    }

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
