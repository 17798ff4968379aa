package com.nd.android.snsshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.Users;
import com.ralrazo.request.StandIn;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a web page to a channel hands over the share card the server made for that page. */
@RunWith(RobolectricTestRunner.class)
public class PageShareTest {

    @Test
    public void pageSharedToQqCarriesTheServersCard() throws Exception {
        StandIn.start();
        Users.online();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String page = "https://page.example/pet?cAct=4&shareType=1";
        WebViewActivityForJS web = Robolectric.buildActivity(WebViewActivityForJS.class,
                JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
        Users.idle();

        View shareButton = web.findViewById(R.id.share);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        Users.click(shareButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup channels = popup.getContentView().findViewById(R.id.layout_shareChannels);
        for (int i = 0; i < channels.getChildCount(); i++) {
            View item = channels.getChildAt(i);
            if ("QQ".contentEquals(((TextView) item.findViewById(R.id.textView1)).getText())) {
                Users.click(item);
            }
        }

        // The card is asked of the server first; the share starts on its answer.
        Intent[] sent = new Intent[1];
        Users.until(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mobileqq", sent[0].getPackage());
        assertEquals("我的宠物在这里等你看天气 " + page, sent[0].getStringExtra(Intent.EXTRA_TEXT));
    }
}
