package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.UI.photo.Users;
import com.ralrazo.request.StandIn;

import nordaria.config2.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "检测更新" asks the update server: up to date it says so, behind the newest release it offers the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void checkForUpdates() throws Exception {
        StandIn.start();
        Users.online();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        UISettingAboutAty about = Robolectric.buildActivity(UISettingAboutAty.class).setup().get();
        ShadowToast.reset();
        click(about.findViewById(R.id.updateId));
        LoginSteps.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // An install older than the server's newest release (1.0).
        DeviceInfo.versionCode = 0;
        ShadowToast.reset();
        click(about.findViewById(R.id.updateId));
        LoginSteps.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertEquals("发现新版本 V1.0", ((TextView) upgrade.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("首个版本", ((TextView) upgrade.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
