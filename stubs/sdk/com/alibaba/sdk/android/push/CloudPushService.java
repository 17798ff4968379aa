// Stand-in for the Alibaba Cloud push SDK (not served): the push channel. No push server is reachable: register reports failure
// (on the main thread) and the device gets no id.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    public static final String ERROR_NOT_AVAILABLE = "push_not_available";

    public void register(Context context, CommonCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onFailed(ERROR_NOT_AVAILABLE, "no push service on this host"));
        }
    }

    /** Nothing was registered, so there is no device id. */
    public String getDeviceId() {
        return "";
    }
}
