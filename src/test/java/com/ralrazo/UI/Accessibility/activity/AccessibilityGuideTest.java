package com.ralrazo.UI.Accessibility.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.service.MyAccessibility;
import com.ralrazo.UI.R;
import com.ralrazo.request.StandIn;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A guide page's button opens the accessibility settings with the tip on top; once the service runs, the app's settings page. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityGuideTest {

    @Test
    public void guideOpensAccessibilitySettingsWithTheTipOnTop() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivityForJS page = Robolectric.buildActivity(WebViewActivityForJS.class,
                JumpUrlControl.buildJumpIntent(app, "https://page.example/assist?cAct=21")).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_layout).getVisibility());

        page.findViewById(R.id.btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent tip = shadowOf(app).getNextStartedActivity();
        LockTipOperationActivity overlay = Robolectric.buildActivity(LockTipOperationActivity.class, tip).setup().get();
        assertFalse(overlay.isFinishing());
        assertEquals(View.VISIBLE, overlay.logoLayout.getVisibility());
        assertEquals(View.GONE, overlay.changeIcon.getVisibility());
        overlay.clickLayout.performClick();
        assertTrue("a tap on the tip closes it", overlay.isFinishing());

        // The user turns the app's service on: the guide goes on to the app's own settings page.
        Robolectric.buildService(MyAccessibility.class).create().get().onServiceConnected();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }
}
