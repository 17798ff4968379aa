package com.ralrazo.UI.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.host.Online;
import com.ralrazo.scenelib.activity.web.WebWeatherActivity;

import nordaria.helper.SettingsPrefs;
import nordaria.task2.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Declining the privacy notice leads to the basic web weather, with no SDK started. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDeclineTest {

    @Test
    public void declineOpensTheWebWeatherPage() {
        Online.wifi(RuntimeEnvironment.getApplication());
        UIPermissionGuideActivity notice = Robolectric.buildActivity(UIPermissionGuideActivity.class).setup().get();
        notice.findViewById(R.id.tv_refuse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();

        assertTrue(SettingsPrefs.getSettingBoolean("JUMP_TO_WEB_WEATHER_PAGE", false));
        assertFalse(TaskManager.getInstance().isPrivacyAccepted());
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(WebWeatherActivity.class.getName(), next.getComponent().getClassName());
        WebWeatherActivity web = Robolectric.buildActivity(WebWeatherActivity.class, next).setup().get();
        WebView page = web.findViewById(R.id.sys_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/static/app/hlrl/sprite.html?cAct=4"));
    }

    @Test
    public void afterDeclineTheNoticeJumpsToWebWeatherUnlessOpenedForTheFullVersion() {
        SettingsPrefs.putSettingBoolean("JUMP_TO_WEB_WEATHER_PAGE", true);
        ActivityController<UIPermissionGuideActivity> later = Robolectric.buildActivity(UIPermissionGuideActivity.class).setup();
        Intent next = shadowOf(later.get()).getNextStartedActivity();
        assertEquals(WebWeatherActivity.class.getName(), next.getComponent().getClassName());
        later.destroy();

        // The web page's "进入完整版" link (cAct 119) shows the notice again, without the jump.
        Intent full = JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), "https://h5.example/sprite.html?cAct=119");
        ActivityController<UIPermissionGuideActivity> again = Robolectric.buildActivity(UIPermissionGuideActivity.class, full).setup();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        again.destroy();
    }
}
