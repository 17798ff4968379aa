package nordaria.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.scenelib.activity.view.SystemWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links in a page: other schemes leave for their app, in-app jump links open their screen, plain pages stay. */
@RunWith(RobolectricTestRunner.class)
public class BrowserUrlHandlerTest {

    @Test
    public void routesSchemesAndJumpLinksAndKeepsPlainPages() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SystemWebView view = new SystemWebView(page, null);
        BrowserUrlHandler client = new BrowserUrlHandler(page);

        assertTrue(client.shouldOverrideLoad(view, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(client.shouldOverrideLoad(view, "market://details?id=com.example.pet"));
        assertEquals("market://details?id=com.example.pet", shadowOf(page).getNextStartedActivity().getDataString());

        assertTrue(client.shouldOverrideLoad(view, "https://portal.example/warn.html?cAct=6&situs=101010100"));
        Intent warning = shadowOf(page).getNextStartedActivity();
        assertEquals(UIWarningDetailAty.class.getName(), warning.getComponent().getClassName());
        assertEquals("101010100", warning.getStringExtra("situs"));

        assertFalse(client.shouldOverrideLoad(view, "https://portal.example/news/1.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
