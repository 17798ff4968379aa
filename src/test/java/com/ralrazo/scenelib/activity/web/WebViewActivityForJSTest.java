package com.ralrazo.scenelib.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.Users;
import com.ralrazo.request.StandIn;

import nordaria.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A server page opens in the app's web view, and its tqweb calls come back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityForJSTest {

    private WebView webView;
    private TqWeb tqweb;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Users.online();
    }

    private WebViewActivityForJS openPage() throws Exception {
        WebViewActivityForJS page = Robolectric.buildActivity(WebViewActivityForJS.class,
                JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), "https://page.example/act?cAct=4")).setup().get();
        Users.idle();
        webView = page.findViewById(R.id.sys_webview);
        assertEquals("https://page.example/act?cAct=4", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof BaseJavaScript);
        tqweb = (TqWeb) shadowOf(webView).getJavascriptInterface("tqweb");
        return page;
    }

    @Test
    public void titleAndToolbarButtonsCanBeSeenAndTapped() throws Exception {
        WebViewActivityForJS page = openPage();
        assertTrue(page.titleText.getWidth() > 0);
        assertTrue(page.findViewById(R.id.btnBack).getRight() <= page.titleText.getLeft());
        for (View button : new View[]{page.backwardButton, page.forwardButton, page.refreshButton, page.homeButton}) {
            assertTrue(button.isShown() && button.getWidth() > 0 && button.hasOnClickListeners());
        }
    }

    @Test
    public void titleAndToolbarKeepTheirHeightsOnRelayout() throws Exception {
        WebViewActivityForJS page = openPage();
        page.titleLayout.requestLayout();
        page.toolbarLayout.requestLayout();
        Users.idle();
        assertEquals(nordaria.calendar.CommonUtils.dpToPx(50.0F), page.titleLayout.getHeight());
        assertEquals(nordaria.calendar.CommonUtils.dpToPx(42.0F), page.toolbarLayout.getHeight());
    }

    @Test
    public void sessionGoesOnlyToHttpsServicePages() throws Exception {
        Users.smsLogin("13800000503");
        WebViewActivityForJS page = Robolectric.buildActivity(WebViewActivityForJS.class,
                JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), "http://tq.service.example/act?cAct=4")).setup().get();
        Users.idle();
        String loaded = shadowOf((WebView) page.findViewById(R.id.sys_webview)).getLastLoadedUrl();
        assertFalse(loaded, loaded.contains("sessionid="));
    }

    @Test
    public void pageGetsTheLoggedInUser() throws Exception {
        long userId = Users.smsLogin("13800000501");
        openPage();

        tqweb.getLoginInfo("{\"param\":{},\"callbackName\":\"onLogin\",\"requestIdentify\":\"4\"}");
        Users.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onLogin(") && js.contains("\"userid\":" + userId));
    }

    @Test
    public void rewardVideoWithoutAnAdTellsThePage() throws Exception {
        openPage();

        tqweb.playVideo("{\"param\":{\"adPid\":\"9001\"},\"callbackName\":\"onVideo\",\"requestIdentify\":\"3\"}");
        Users.until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);

        assertEquals("激励视频还没有准备好，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse("the waiting dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("failHeaderPlayVideo("));
    }

    @Test
    public void reloadFromTheNoNetworkPanelKeepsTheSession() throws Exception {
        Users.smsLogin("13800000502");
        // The page opens while the Wi-Fi is down, so it shows the no-network panel instead.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        WebViewActivityForJS page = Robolectric.buildActivity(WebViewActivityForJS.class,
                JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), "https://tq.service.example/act?cAct=4")).setup().get();
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());

        Users.online();
        Users.click(page.errorLayout);
        assertEquals(View.GONE, page.errorLayout.getVisibility());
        String loaded = shadowOf((WebView) page.findViewById(R.id.sys_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("sessionid=" + AccountManager.getInstance().getLoginInfo().tqToken));
    }
}
