package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.guide.UIPermissionGuideActivity;
import com.ralrazo.UI.photo.PhotoDetailActivity;
import com.ralrazo.UI.photo.PhotoListActivity;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Section 3: the cAct of a link picks the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class JumpUrlControlTest {

    private static Intent jump(String link) {
        return JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), link);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void cActPicksTheScreen() {
        for (int webAct : new int[]{4, 9, 21, 24, 522}) {
            Intent web = jump("https://page.example/h5?cAct=" + webAct);
            assertEquals(WebViewActivityForJS.class.getName(), target(web));
            assertEquals(webAct, web.getIntExtra("ActCode", 0));
            assertEquals("https://page.example/h5?cAct=" + webAct, web.getStringExtra("URL"));
        }
        Intent json = jump("{\"url\":\"https://page.example/j\",\"cAct\":4,\"rewrite\":false,\"common\":false}");
        assertEquals("https://page.example/j", json.getStringExtra("srcUrl"));

        assertEquals(PhotoListActivity.class.getName(), target(jump("https://x.example/?cAct=301")));
        Intent detail = jump("https://x.example/?cAct=321&photoId=12&userId=34");
        assertEquals(PhotoDetailActivity.class.getName(), target(detail));
        assertEquals(12L, detail.getLongExtra("KEY_DETAIL_PHOTOID", 0));
        assertEquals(34L, detail.getLongExtra("KEY_DETAIL_USERID", 0));
        assertTrue(JumpUrlControl.isConsumedIntent(jump("https://x.example/?cAct=321&photoId=x&userId=34")));

        Intent recharge = jump("https://x.example/?cAct=802");
        assertEquals(UIMainActivity.class.getName(), target(recharge));
        assertEquals(1, recharge.getIntExtra("jumpDialog", 0));
        assertEquals(UISettingAty.class.getName(), target(jump("https://x.example/?cAct=810")));
        assertEquals(Intent.ACTION_VIEW, jump("https://x.example/page?cAct=5").getAction());

        Intent unknown = jump("https://x.example/?cAct=999");
        assertEquals(999, unknown.getIntExtra("KEY_INVALID_CACT", 0));
        assertEquals("show_first_city#11", unknown.getAction());
        assertEquals(null, jump("https://x.example/no-act"));
    }

    @Test
    public void downloadAndConsentLinksAreConsumedOnceTheyDidTheirWork() {
        assertTrue(JumpUrlControl.isConsumedIntent(jump("https://x.example/app.apk?cAct=17&isShowDialog=false")));
        assertEquals(UIPermissionGuideActivity.class.getName(), target(jump("https://x.example/?cAct=119")));
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        assertTrue(JumpUrlControl.isConsumedIntent(jump("https://x.example/?cAct=119")));
    }
}
