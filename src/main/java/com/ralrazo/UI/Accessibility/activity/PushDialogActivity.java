package com.ralrazo.UI.Accessibility.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.config2.ConfigHelper;

/**
 * Dialog-style prompt. Every way out clears "first_to_push" when openAssist is non-empty: back
 * key, either button, pause or destroy.
 */
public class PushDialogActivity extends BaseActivity{

    private Context context = this;
    private ConfigHelper preferences;
    private String openAssist;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        // Any exception while dispatching is swallowed, and the key is reported as not handled.
        try {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(openAssist)) {
                    preferences.putBoolean("first_to_push", false);
                }
                finish();
                return super.dispatchKeyEvent(keyEvent);
            } else {
                return super.dispatchKeyEvent(keyEvent);
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside does not dismiss. Only the buttons, the back key or leaving the screen
        // close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_open_recent);
        preferences = ConfigHelper.getInstance(context);
        // The default "" keeps openAssist non-null. Empty means there is no target, and the flag
        // is left unchanged.
        openAssist = preferences.getStringWithDefault("widget_open_assist", "");

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        Button sureButton = (Button) findViewById(R.id.btn_sure);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(openAssist)) {
                    preferences.putBoolean("first_to_push", false);
                }
                finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(openAssist)) {
                    preferences.putBoolean("first_to_push", false);
                    Intent intent = JumpUrlControl.buildJumpIntent(context, openAssist);
                    // The activity is started and the event is counted only when JumpUrlControl
                    // reports the intent as not consumed.
                    if (!JumpUrlControl.isConsumedIntent(intent)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Analytics.submitEvent(v.getContext(), 370015);
                    }
                } else {
                    // With no target configured, the user gets a toast and the dialog still
                    // closes.
                    Toast.makeText(v.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                }

                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(openAssist)) {
            preferences.putBoolean("first_to_push", false);
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog closes as soon as it leaves the foreground, so it never comes back on resume.
        if (!TextUtils.isEmpty(openAssist)) {
            preferences.putBoolean("first_to_push", false);
        }

        finish();
    }

}
