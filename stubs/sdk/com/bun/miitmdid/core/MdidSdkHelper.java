// Stand-in for the MSA OAID SDK (not served): no vendor id service exists here, so the certificate is not accepted
// and every device is "not supported": the listener gets a supplier without an OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        // No lookup runs here, so there is nothing to time out.
    }

    public static int InitSdk(Context context, boolean logOn, boolean cacheOaid, boolean cacheAppsetId,
                              boolean cacheGuid, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
