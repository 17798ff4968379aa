/*
 * A weather push switch that is kept in step with a server. onCreate queries the server's state;
 * on success it stores that state under "weather_notify" in ConfigHelper and redraws the check. A
 * tap flips the local value, commits it and marks it pending. The next onPause sends the pending
 * value to the server and marks it pending again if the request fails. On resume the switch is
 * re-read from preferences and shown off while the app's notifications are disabled.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.ChangePushSwitchRequest.ChangePushSwitchRequest;
import com.ralrazo.request.ChangePushSwitchRequest.ChangePushSwitchRequestParams;
import com.ralrazo.request.ChangePushSwitchRequest.ChangePushSwitchResult;
import com.ralrazo.request.QueryPushSwitchRequest.QueryPushSwitchRequest;
import com.ralrazo.request.QueryPushSwitchRequest.QueryPushSwitchRequestParams;
import com.ralrazo.request.QueryPushSwitchRequest.QueryPushSwitchResult;

import nordaria.util.NotifyStyle;
import nordaria.util.PushTokenHelper;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;

/**
 * 消息管理
 */
public class UISettingNotificationMgrAty extends UIBaseAty {
    /**
     * The switch value shown on screen. It is false while notifications are disabled, otherwise
     * the stored "weather_notify" value, which defaults to true.
     */
    public boolean weatherNotify = false;
    /**
     * Set by a tap, cleared by pushRemoteConfig before it sends, and set again when the request
     * fails.
     */
    public boolean switchPending; // 开关状态变化，等待提交到服务器

    public ImageView weatherCheck;
    /**
     * Assigned in initView and null until then. Both updateWeatherCheckView and the query callback
     * depend on it.
     */
    public ConfigHelper preferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_mgr);
        disableViewEffect(R.id.rl_title);
        // initView must run before queryRemoteConfig, because the success callback uses
        // preferences and weatherCheck.
        initView();
        onTitleUpdate("SettingNotificationMgr");
        queryRemoteConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, but sends a request only when a tap has left a change pending.
        pushRemoteConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWeatherCheckView();
    }

    public final void queryRemoteConfig() {
        String pushType = PushTokenHelper.getPushType();

        QueryPushSwitchRequestParams params = new QueryPushSwitchRequestParams();
        // Both requests identify the device by DeviceInfo.imei and the current push type.
        params.setUid(DeviceInfo.imei);
        params.setPushType(pushType);

        QueryPushSwitchRequest request = new QueryPushSwitchRequest();
        request.requestBackground(params, new QueryPushSwitchRequest.QueryPushSwitchOnResponseListener() {
            @Override
            public void onRequestFail(QueryPushSwitchResult result) {
                Log.e("XXX", "UISettingNotificationMgrAty.synchRemoteConfig: faild ");
            }

            @Override
            public void onRequestSuccess(QueryPushSwitchResult result) {
                // 天气
                preferences.putBoolean("weather_notify", result.response.pushForecast);
                // After the server's value is written, the check image is redrawn from preferences
                // under the same notification rule as onResume.
                updateWeatherCheckView();
            }
        });
    }

    public final void pushRemoteConfig() {
        if (!switchPending) {
            return;
        }
        // The flag is cleared before sending and set again on failure, so a failed request is
        // retried at the next pause.
        switchPending = false;
        String pushType = PushTokenHelper.getPushType();

        ChangePushSwitchRequestParams params = new ChangePushSwitchRequestParams();
        params.setUid(DeviceInfo.imei);
        params.setPushType(pushType);

        // Sends the state after the last tap, so several taps before one pause produce a single
        // request.
        params.setPushForecast(weatherNotify);  // 天气预报消息推送

        ChangePushSwitchRequest request = new ChangePushSwitchRequest();
        request.requestBackground(params, new ChangePushSwitchRequest.ChangePushSwitchOnResponseListener() {
            @Override
            public void onRequestFail(ChangePushSwitchResult result) {
                // Marks the change pending again so that the next pause resends it.
                switchPending = true;
            }

            @Override
            public void onRequestSuccess(ChangePushSwitchResult result) {
            }
        });
    }

    // 刷新天气推送开关状态
    public final void updateWeatherCheckView() {
        // While notifications are blocked the switch shows off, but the stored preference is not
        // changed.
        if (!NotifyStyle.areNotificationsEnabled(this)) {
            weatherNotify = false;
        } else {
            weatherNotify = preferences.getBoolean("weather_notify", true);
        }
        if (weatherNotify) {
            weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
    }

    public final void initView() {
        preferences = ConfigHelper.getInstance(this);

        weatherCheck = (ImageView) findViewById(R.id.ckb_weather);
        weatherCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With notifications blocked, the tap only opens the permission dialog; nothing is
                // marked pending or stored.
                if (!NotifyStyle.areNotificationsEnabled(UISettingNotificationMgrAty.this)) {
                    NotifyStyle.showPermissionDialog(UISettingNotificationMgrAty.this);
                    return;
                }
                // The change is recorded locally and committed now; the server learns of it only
                // in onPause.
                switchPending = true;
                weatherNotify = !weatherNotify;
                preferences.putBoolean("weather_notify", weatherNotify);
                preferences.commit();
                if (weatherNotify) {
                    weatherCheck.setImageResource(R.drawable.more_chk_checked_bg_slide);
                    Analytics.submitEvent(getApplicationContext(), 260201, "天气预报");
                } else {
                    weatherCheck.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
                    Analytics.submitEvent(getApplicationContext(), 260202, "天气预报");
                }
            }
        });

        findViewById(R.id.setting_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
