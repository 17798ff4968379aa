package com.ralrazo.UI.login;

import static android.os.Looper.getMainLooper;
import static com.ralrazo.UI.login.LoginSteps.click;
import static com.ralrazo.UI.login.LoginSteps.enterCode;
import static com.ralrazo.UI.login.LoginSteps.requestCode;
import static com.ralrazo.UI.login.LoginSteps.settle;
import static com.ralrazo.UI.login.LoginSteps.smsCode;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.request.StandIn;

import nordaria.account.AccountManager;
import nordaria.game3.NickNameStore;
import nordaria.helper.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in. One-key login cannot work here, so the app falls back to its own SMS login. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AccountManager.getInstance().logout();
    }

    private static SmsLoginActivity freshScreen() {
        return LoginSteps.open(new Intent(RuntimeEnvironment.getApplication(), SmsLoginActivity.class));
    }

    @Test
    public void loginFromSettingsCardFallsBackToSmsAndStoresTheSession() throws Exception {
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        settle();
        UISettingAty settings = Robolectric.buildActivity(UISettingAty.class).setup().get();
        click(settings.findViewById(R.id.tvToLogin));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), next.getComponent().getClassName());

        SmsLoginActivity screen = requestCode(LoginSteps.open(next), "13800000001");
        assertEquals("已发送短信验证码", ShadowToast.getTextOfLatestToast());
        enterCode(screen, smsCode("13800000001"));

        assertTrue(screen.isFinishing());
        AccountManager.LoginInfo stored = new Gson().fromJson(SettingsPrefs.getSettingString("LOGIN_INFO", ""), AccountManager.LoginInfo.class);
        assertFalse(stored.tqToken.isEmpty());
        assertTrue(stored.userId > 0);
        assertTrue(stored.expires > System.currentTimeMillis() / 1000);
        assertEquals(1, SettingsPrefs.getSettingInt("login_type", 0));
        // The card now shows the account, and the new account got the names the user gave the pet.
        assertEquals("id:" + stored.userId, ((TextView) settings.findViewById(R.id.tvId)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.tvToLogin).getVisibility());
        String profile = LoginSteps.serverGet("/api/user/profile", stored.tqToken);
        assertTrue(profile, profile.contains("\"nickName\":\"" + NickNameStore.getNickName() + "\""));
    }

    @Test
    public void onlyTheIssuedCodeLogsInAndCodesAreNotResentAtOnce() throws Exception {
        SmsLoginActivity screen = requestCode(freshScreen(), "13800000002");
        String code = smsCode("13800000002");
        enterCode(screen, code.equals("111111") ? "222222" : "111111");
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // Reopening the screen and asking again while that code is unused is refused as too frequent.
        requestCode(freshScreen(), "13800000002");
        assertEquals("短信验证请求过于频繁，请稍后再试！", ShadowToast.getTextOfLatestToast());

        enterCode(screen, code);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenAsksForTermsPhoneAndCodeBeforeSending() throws Exception {
        SmsLoginActivity screen = freshScreen();
        screen.phoneEdit.setText("13800000003");
        click(screen.getCodeButton);
        assertEquals("请先勾选底部的用户服务协议以及隐私声明", ShadowToast.getTextOfLatestToast());

        requestCode(screen, "1380000000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        enterCode(screen, "123456");
        assertEquals("验证码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void renewalGivesANewTokenAndADeadTokenLogsOut() throws Exception {
        LoginSteps.logIn("13800000004");
        AccountManager.LoginInfo info = AccountManager.getInstance().getLoginInfo();
        String first = info.tqToken;
        long userId = info.userId;
        AccountManager.getInstance().refreshToken();
        settle();
        assertNotEquals(first, info.tqToken);
        assertEquals(userId, info.userId);
        assertTrue(AccountManager.getInstance().isLoggedIn());

        // A token the server never issued (or no longer honours) ends the session on the next renewal.
        info.tqToken = "0123456789abcdef";
        AccountManager.getInstance().refreshToken();
        settle();
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void numberTypedWithSpacesAroundItGetsTheCode() throws Exception {
        requestCode(freshScreen(), " 13800000005 ");
        assertEquals("已发送短信验证码", ShadowToast.getTextOfLatestToast());
        assertNotNull(smsCode("13800000005"));
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() throws Exception {
        SmsLoginActivity screen = requestCode(freshScreen(), "13800000006");
        click(screen.findViewById(R.id.sms_login_bg));
        assertTrue(screen.isFinishing());
        shadowOf(getMainLooper()).idleFor(3, SECONDS);
        assertEquals("获取验证码", screen.getCodeButton.getText().toString());
        assertTrue(screen.getCodeButton.isClickable());
    }
}
