package com.ralrazo.UI.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.host.Online;
import com.ralrazo.request.StandIn;

import java.util.concurrent.TimeUnit;

import nordaria.game3.NickNameStore;
import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-run guide: privacy consent, the two names, then the main screen; the gift step. */
@RunWith(RobolectricTestRunner.class)
public class GuideFlowTest {

    private static Intent nextStarted() {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void consentThenNamesLeadToTheMainScreen() throws Exception {
        StandIn.start();
        // A fresh install (the settings cache is static, so another test's step may linger).
        SettingsPrefs.putSettingInt("config_key_guide_setp", 0);
        Robolectric.buildActivity(UIWelcome.class).setup();
        Intent next = nextStarted();
        assertEquals(UIPermissionGuideActivity.class.getName(), next.getComponent().getClassName());

        // On Wi-Fi, which the guide hides from the start-up tasks until it is done.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Online.wifi(RuntimeEnvironment.getApplication());
        shadowOf(network).setActiveNetworkInfo(network.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        UIPermissionGuideActivity consent = Robolectric.buildActivity(UIPermissionGuideActivity.class, next).setup().get();
        consent.findViewById(R.id.btn_confirm).performClick();
        assertTrue(SettingsPrefs.getSettingBoolean("PERMISSION_USER_ACCEPT", false));
        assertTrue(SettingsPrefs.getSettingBoolean("SERVICE_USER_ACCEPT", false));
        next = nextStarted();
        assertEquals(UIUserGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SettingsPrefs.getSettingInt("config_key_guide_setp", 0));

        // The one-key login is tried first (about 4 s); it fails here, so the user stays a guest.
        UIUserGuideActivity names = Robolectric.buildActivity(UIUserGuideActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The name filter lets Chinese, letters and digits through, no other symbol.
        ((EditText) names.findViewById(R.id.tvNickNameSprite)).setText("小白@");
        ((EditText) names.findViewById(R.id.tvNickName)).setText("阿明");
        names.findViewById(R.id.tvNext).performClick();
        next = nextStarted();
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, SettingsPrefs.getSettingInt("config_key_guide_setp", 0));
        assertEquals("小白", SettingsPrefs.getSettingString("config_key_nick_name_sprite", ""));
        assertEquals("阿明", SettingsPrefs.getSettingString("config_key_nick_name", ""));
    }

    @Test
    public void aNewUserWhoLogsInFromTheGuideGetsTheGift() throws Exception {
        StandIn.start();
        NickNameStore.init();
        SettingsPrefs.putSettingInt("config_key_guide_setp", 1);
        UIUserGuideActivity names = Robolectric.buildActivity(UIUserGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("", ((EditText) names.findViewById(R.id.tvNickNameSprite)).getText().toString());
        LoginSteps.logIn("13800000041");
        ((EditText) names.findViewById(R.id.tvNickNameSprite)).setText("小白");
        ((EditText) names.findViewById(R.id.tvNickName)).setText("阿明");
        names.findViewById(R.id.tvNext).performClick();
        assertEquals(UIGiftGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, SettingsPrefs.getSettingInt("config_key_guide_setp", 0));
    }

    @Test
    public void theGiftOpensTwoDialogsThenTheMainScreen() {
        SettingsPrefs.putSettingInt("config_key_guide_setp", 2);
        UIGiftGuideActivity gift = Robolectric.buildActivity(UIGiftGuideActivity.class).setup().get();
        gift.findViewById(R.id.layoutGift).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The water dialog follows the clothes dialog; closing it ends the guide.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, SettingsPrefs.getSettingInt("config_key_guide_setp", 0));
        assertTrue(gift.isFinishing());
    }
}
