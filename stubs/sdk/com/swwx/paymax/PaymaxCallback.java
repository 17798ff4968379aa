// Stand-in for the Paymax (Lakala) pay SDK (not served): receives the pay result.
package com.swwx.paymax;

public interface PaymaxCallback {
    void onPayFinished(PayResult result);
}
