// Stand-in for the CMCC wallet pay SDK (not served): the pay result (code, message, data).
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {
    void onMocamPayResponse(int resultCode, String message, String data);
}
