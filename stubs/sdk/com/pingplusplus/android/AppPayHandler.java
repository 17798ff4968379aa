// Stand-in for the Ping++ pay SDK core (not served): a channel handler that pays through another app.
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

public interface AppPayHandler {
    boolean isAppInstalled();

    boolean isPaySupported();

    void attachActivity(PaymentActivity activity);

    void pay(JSONObject credentialData);

    void handleIntent(Intent intent);
}
