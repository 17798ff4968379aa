package com.dalneno.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import nordaria.debug.DebugConfig;
import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The adb debug broadcast opens a page or an intent, in debug builds only. */
@RunWith(RobolectricTestRunner.class)
public class CmdReceiverTest {

    private Intent send(Intent command) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webviewAndOpenintentCommandsWorkOnlyWithDebugOn() {
        String page = "https://portal.example/help.html?cAct=4";
        Intent webview = new Intent("com.dalneno.PetWeather").putExtra("cmd", "webview")
                .putExtra("url", Uri.encode(page));
        assertNull(send(webview));

        SettingsPrefs.putSettingBoolean(DebugConfig.KEY_DEBUG, true);
        Intent opened = send(webview);
        assertEquals(WebViewActivityForJS.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("URL"));

        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/open?url="
                + Uri.encode("?cAct=6&situs=101010100")));
        opened = send(new Intent("com.dalneno.PetWeather").putExtra("cmd", "openintent")
                .putExtra("intentstring", outside.toUri(Intent.URI_INTENT_SCHEME)));
        assertEquals("com.ralrazo.UI.UIWarningDetailAty", opened.getComponent().getClassName());
        assertEquals("101010100", opened.getStringExtra("situs"));
    }
}
