package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.request.StandIn;

import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.helper.PermissionHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.util.PushTokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The weather push switch on the message screen takes the server's value, and a change reaches the server on leaving. */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {

    private static String serverSwitch() throws Exception {
        return LoginSteps.serverGet("/api/weather/push/userInfo?uid=" + DeviceInfo.imei + "&pushType=" + PushTokenHelper.getPushType(), null);
    }

    @Test
    public void switchFollowsServerAndChangeIsSent() throws Exception {
        StandIn.start();
        // Privacy accepted: the start-up work that brings up push runs.
        SettingsPrefs.putSettingBoolean(PermissionHelper.mainActivityShownKey, true);
        PermissionHelper.getInstance().initIfNeeded(RuntimeEnvironment.getApplication());

        UISettingAty hub = Robolectric.buildActivity(UISettingAty.class).setup().get();
        View row = hub.findViewById(R.id.setting_message_notify);
        assertEquals(View.VISIBLE, row.getVisibility());
        click(row);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UISettingNotificationMgrAty> screen = Robolectric.buildActivity(UISettingNotificationMgrAty.class, open).setup();
        LoginSteps.settle();
        UISettingNotificationMgrAty messages = screen.get();
        assertTrue(SettingsHubTest.on(messages.weatherCheck));

        click(messages.weatherCheck);
        assertEquals(false, SettingsHubTest.on(messages.weatherCheck));
        screen.pause();
        LoginSteps.settle();
        assertEquals("{\"pushForecast\":false,\"pushAdInfo\":true}", serverSwitch());

        // A local value that differs from the server's gives way to it on the next visit.
        ConfigHelper.getInstance(messages).putBoolean("weather_notify", true);
        UISettingNotificationMgrAty again = Robolectric.buildActivity(UISettingNotificationMgrAty.class, open).setup().get();
        LoginSteps.settle();
        assertEquals(false, ConfigHelper.getInstance(again).getBoolean("weather_notify", true));
        assertEquals(false, SettingsHubTest.on(again.weatherCheck));
    }
}
