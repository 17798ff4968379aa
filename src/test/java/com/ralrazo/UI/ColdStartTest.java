package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.request.StandIn;

import java.util.concurrent.TimeUnit;

import nordaria.account.AccountManager;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceUtils;
import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A cold start after privacy consent goes from the splash to the main screen's weather tab. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @Test
    public void splashLeadsToWeatherTabAndWritesRunPrefs() throws Exception {
        StandIn.start();
        // What the first-run guide leaves behind: both consents given, guide finished.
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingInt("config_key_guide_setp", -1);

        Robolectric.buildActivity(UIWelcome.class).setup();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());

        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UIMainActivity.TAB_WEATHER, main.getTabHost().getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER) instanceof UIWeatherHomeAty);

        ConfigHelper prefs = ConfigHelper.getInstance(main);
        assertEquals(1, prefs.getInt("run_count", 0));
        assertEquals(1, prefs.getInt("version", 0));
    }

    @Test
    public void twoBackPressesOnTheSplashLeaveTheAppForGood() throws Exception {
        StandIn.start();
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingInt("config_key_guide_setp", -1);
        // A returning user: this version has run before. No main screen runs, and one-key login
        // has not finished its init (it waits on the carrier), so the splash waits up to 2 s.
        ConfigHelper.getInstance(RuntimeEnvironment.getApplication())
                .putInt("version", DeviceUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        UIMainActivity.isRun = false;
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setField(AccountManager.getInstance(), "oneKeyReady", false);

        ActivityController<UIWelcome> splash = Robolectric.buildActivity(UIWelcome.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Back twice while the splash waits, then the system takes the screen down.
        splash.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNull("the main screen opened after the user left the splash", next);
    }
}
