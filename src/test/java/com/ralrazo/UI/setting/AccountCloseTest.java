package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.request.StandIn;

import nordaria.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Closing the account from the Settings card. */
@RunWith(RobolectricTestRunner.class)
public class AccountCloseTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AccountManager.getInstance().logout();
    }

    private UISettingAty settings;

    /** Settings card -> close-account screen, agreement ticked, apply, confirm. */
    private AccountCloseActivity applyForClosing() throws Exception {
        settings = Robolectric.buildActivity(UISettingAty.class).setup().get();
        click(settings.findViewById(R.id.setting_close_account));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountCloseActivity screen = Robolectric.buildActivity(AccountCloseActivity.class, next).setup().get();
        assertFalse(screen.applyButton.isEnabled());
        click(screen.agreeCheckBox);
        assertTrue(screen.applyButton.isEnabled());
        click(screen.applyButton);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        return screen;
    }

    @Test
    public void closedAccountIsLoggedOutAndTheSamePhoneStartsANewOne() throws Exception {
        LoginSteps.logIn("13800000021");
        long closedId = AccountManager.getInstance().getLoginInfo().userId;
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, new Intent()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AccountCloseActivity screen = applyForClosing();
        assertEquals("注销成功账号退出登录且被注销", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Back to the weather tab of the main screen: the screens above it close, no other starts.
        assertTrue(screen.isFinishing() && settings.isFinishing());
        assertFalse(main.isFinishing());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(UIWeatherHomeAty.class.getName(), started.getComponent().getClassName());
        }

        LoginSteps.logIn("13800000021");
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertNotEquals(closedId, AccountManager.getInstance().getLoginInfo().userId);
    }

    @Test
    public void aPhoneWhoseAccountsWereClosedThreeTimesIsLocked() throws Exception {
        for (int i = 0; i < 3; i++) {
            LoginSteps.logIn("13800000022");
            applyForClosing();
            assertFalse(AccountManager.getInstance().isLoggedIn());
        }
        LoginSteps.logIn("13800000022");
        applyForClosing();
        assertEquals("该手机号被锁定无法注销，请联系客服申诉", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }
}
