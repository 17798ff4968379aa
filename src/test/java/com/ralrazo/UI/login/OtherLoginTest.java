package com.ralrazo.UI.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrazo.host.Online;
import com.ralrazo.request.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nordaria.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * QQ, WeChat and Weibo logins. Their apps and servers are absent here, so each attempt ends
 * unsigned-in: the login screen closes and tells its caller "not logged in"; WeChat is not even tried.
 * The login token counts as expired once its expiry second is past.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {

    private static OtherLoginActivity attempt(int type, List<Boolean> results) throws Exception {
        OtherLoginActivity.pendingCallback = results::add;
        OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherLoginActivity.class).putExtra("type", type))
                .setup().get();
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return screen;
    }

    @Test
    public void thirdPartyLoginsEndLoggedOut() throws Exception {
        StandIn.start();
        Online.wifi(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().logout();

        for (int type : new int[]{2, 4}) { // QQ, Weibo: the SDK reports an error
            List<Boolean> results = new ArrayList<>();
            assertTrue(attempt(type, results).isFinishing());
            assertEquals("[false]", results.toString());
        }
        // WeChat: not installed, so the app says so and sends nothing.
        attempt(3, new ArrayList<>());
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void tokenCountsAsExpiredOnceItsSecondIsPast() {
        AccountManager.LoginInfo info = AccountManager.getInstance().getLoginInfo();
        info.expires = System.currentTimeMillis() / 1000 + 60;
        assertFalse(AccountManager.getInstance().isTokenExpired());
        info.expires = System.currentTimeMillis() / 1000 - 1;
        assertTrue(AccountManager.getInstance().isTokenExpired());
    }
}
