/*
 * Handles a broadcast command channel that only acts when DebugConfig reports debug mode and the
 * action matches. The cmd extra picks one of two routes. "webview" decodes a URL-encoded url extra
 * and opens it through JumpUrlControl. "openintent" parses an intent URI, extracts a target URL
 * with IntentParser and opens that, or the cleaned original intent when the jump is consumed.
 * Launches go through ActivityTracker.launchIntent, and unknown commands are ignored.
 */
package com.dalneno.common.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;

import nordaria.debug.DebugConfig;
import nordaria.util2.ActivityTracker;
import nordaria.util4.IntentParser;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class CmdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugConfig.getInstance().isDebug()) {
            String action = intent.getAction();
            Log.d("CmdReceiver", "onReceive");
            // The action match ignores case; other actions return without a toast.
            if (!"com.dalneno.PetWeather".equalsIgnoreCase(action)) {
                return;
            }
            String cmd = intent.getStringExtra("cmd");
            if (TextUtils.isEmpty(cmd)) {
                showToast(context, "No cmd found!");
                return;
            }
            if ("webview".equalsIgnoreCase(cmd)) {
                String url = intent.getStringExtra("url");
                if (TextUtils.isEmpty(url)) {
                    showToast(context, "Please input url!!");
                    return;
                } else {
                    try {
                        // On a decode failure the exception is printed and the url is used
                        // undecoded.
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent mIntentWebSDK = JumpUrlControl.buildJumpIntent(CalendarApp.appContext, url);
                    // When JumpUrlControl reports the built intent as consumed, nothing is
                    // launched on this route.
                    if (JumpUrlControl.isConsumedIntent(mIntentWebSDK)) {
                        return;
                    }
                    // A receiver's context is usually not an Activity, so NEW_TASK is added to
                    // allow starting an activity from it.
                    if (!(context instanceof Activity)) {
                        mIntentWebSDK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ActivityTracker.launchIntent(mIntentWebSDK);
                }
            } else if ("openintent".equalsIgnoreCase(cmd)) {
                String intentString = intent.getStringExtra("intentstring");
                if (TextUtils.isEmpty(intentString)) {
                    return;
                }
                try {
                    Intent originIntent = Intent.parseUri(intentString, 0);
                    // The campaign URL is tried first; an empty result falls back to the open-app
                    // URL.
                    String targetUrl = IntentParser.parseCampaignUrl(originIntent);
                    if (TextUtils.isEmpty(targetUrl)) {
                        targetUrl = IntentParser.parseOpenAppUrl(originIntent);
                    }
                    Intent mIntentWebSDK = JumpUrlControl.buildJumpIntent(CalendarApp.appContext, targetUrl);
                    if (JumpUrlControl.isConsumedIntent(mIntentWebSDK)) {
                        // The original intent replaces the consumed one, marked browsable and
                        // stripped of component and selector so it resolves like a link.
                        originIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        originIntent.setComponent(null);
                        originIntent.setSelector(null);
                        mIntentWebSDK = originIntent;
                    }
                    ActivityTracker.launchIntent(mIntentWebSDK);
                } catch (URISyntaxException e) {
                    // A malformed intent string is printed and dropped with no launch.
                    e.printStackTrace();
                }
            }
        }
    }

    public final void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
