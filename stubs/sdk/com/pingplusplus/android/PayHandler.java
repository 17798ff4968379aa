// Stand-in for the Ping++ pay SDK core (not served): a channel handler that is driven by intents.
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

public interface PayHandler {
    void pay(JSONObject credentialData);

    boolean handleIntent(Intent intent);

    void release();
}
