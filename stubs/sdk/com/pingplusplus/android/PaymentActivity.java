// Stand-in for the Ping++ pay SDK core (not served): the activity that carries out one charge and hands back its result
// ("pay_result", "error_msg", "extra_msg"). No payment channel (WeChat, QQ wallet, CMB, ...) can be
// reached here, so every charge ends as cancelled and nothing is ever paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class PaymentActivity extends Activity {
    /** 0 when no channel call is pending. */
    public int payStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(Pingpp.EXTRA_CHARGE);
        String channel = "";
        try {
            channel = new JSONObject(charge).optString("channel");
        } catch (Exception e) {
            finishWithResult("fail", "invalid_charge", "charge is not a JSON object");
            return;
        }
        PingppLog.d("no payment channel on this host: " + channel);
        finishWithResult("cancel", "user_cancelled", "channel " + channel + " is not available");
    }

    public void finishWithResult(String result) {
        finishWithResult(result, "", "");
    }

    public void finishWithResult(String result, String errorMsg) {
        finishWithResult(result, errorMsg, "");
    }

    public void finishWithResult(String result, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The QQ wallet's answer: retCode -1 is the user cancelling. */
    public void finishWithQpayResult(boolean success, String retMsg, int retCode) {
        if (success) {
            finishWithResult("success");
        } else if (retCode == -1) {
            finishWithResult("cancel", "user_cancelled", retMsg);
        } else {
            finishWithResult("fail", "channel_returns_fail", retCode + ":" + retMsg);
        }
    }
}
