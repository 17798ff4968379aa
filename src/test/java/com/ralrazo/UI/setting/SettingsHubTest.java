package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.request.StandIn;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import nordaria.account.AppConfigManager;
import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub's switches show SettingsPrefs and flip it; with notifications off they show off and ask for the permission. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    static boolean on(ImageView check) {
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.more_chk_checked_bg_slide;
    }

    private static String label(UISettingAty hub, int row) {
        return ((TextView) ((ViewGroup) hub.findViewById(row)).getChildAt(0)).getText().toString();
    }

    @Test
    public void switchesFollowPrefsAndNeedNotificationPermission() throws Exception {
        SettingsPrefs.putSettingBoolean("weather_notify", false);
        ActivityController<UISettingAty> screen = Robolectric.buildActivity(UISettingAty.class).setup();
        UISettingAty hub = screen.get();
        // Push starts only once privacy is accepted; until then there is no message screen to open.
        assertEquals(View.GONE, hub.findViewById(R.id.setting_message_notify).getVisibility());
        assertEquals(false, on(hub.notifyCheck));
        assertEquals(true, on(hub.weatherNotifyCheck));
        assertEquals(true, on(hub.interactiveSoundCheck));
        // Each row's label names the preference its switch flips.
        assertEquals("天气提醒", label(hub, R.id.setting_notify));
        assertEquals("通知栏天气", label(hub, R.id.setting_weather_notify));

        click(hub.findViewById(R.id.setting_notify));
        click(hub.findViewById(R.id.setting_weather_notify));
        click(hub.findViewById(R.id.setting_interactive_sound));
        assertEquals(true, on(hub.notifyCheck));
        assertEquals(false, on(hub.weatherNotifyCheck));
        assertEquals(false, on(hub.interactiveSoundCheck));
        assertEquals(true, SettingsPrefs.getSettingBoolean("weather_notify", false));
        assertEquals(false, SettingsPrefs.getSettingBoolean("show_notity_weather", true));
        assertEquals(false, SettingsPrefs.getSettingBoolean("config_key_need_interactive_sound", true));

        shadowOf((NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        screen.pause().resume();
        assertEquals(false, on(hub.notifyCheck));
        assertEquals(false, on(hub.weatherNotifyCheck));
        click(hub.findViewById(R.id.setting_notify));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, SettingsPrefs.getSettingBoolean("weather_notify", false));
        assertEquals(false, on(hub.notifyCheck));
    }

    /** The open-source row shows once the server's app config names its page, and opens it in the web view. */
    @Test
    public void openSourceLinkFromAppConfig() throws Exception {
        StandIn.start();
        AppConfigManager.getInstance().fetchConfig();
        LoginSteps.idleUntil(() -> AppConfigManager.getInstance().getResponse().openSource != null);
        UISettingAty hub = Robolectric.buildActivity(UISettingAty.class).setup().get();
        View row = hub.findViewById(R.id.setting_open_source);
        assertEquals(View.VISIBLE, row.getVisibility());
        click(row);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("srcUrl").startsWith(AppConfigManager.getInstance().getResponse().openSource.fetchUrl));
    }
}
