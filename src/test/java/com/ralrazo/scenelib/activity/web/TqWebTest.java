package com.ralrazo.scenelib.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.scenelib.activity.view.SystemWebView;

import nordaria.web.JsBridgeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A page's tqweb call is done by the app and answered by a call back into the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TqWebTest {

    @Test
    public void copyCodeCopiesAndCallsThePageBack() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemWebView webView = new SystemWebView(activity, null);
        activity.setContentView(webView);

        new TqWeb(webView).copyCode("{\"param\":{\"code\":\"PET-42\"},\"callbackName\":\"onCopied\","
                + "\"requestIdentify\":\"7\"}");
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PET-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("onCopied('', '1', '7');", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** A page's web view on an activity, as in copyCodeCopiesAndCallsThePageBack. */
    private static SystemWebView pageView() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemWebView webView = new SystemWebView(activity, null);
        activity.setContentView(webView);
        return webView;
    }

    @Test
    public void rewardVideoResultCarriesThePagesRequestId() {
        SystemWebView webView = pageView();
        new TqWeb(webView).callJsVideoResult(JsBridgeUtil.parseJsParam(
                "{\"param\":{},\"callbackName\":\"onVideo\",\"requestIdentify\":\"3\"}"));
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onVideo('{") && js.endsWith("}', '1', '3');"));
    }

    @Test
    public void callbackDataWithAQuoteStaysOneStringInThePageCall() {
        SystemWebView webView = pageView();
        JsBridgeUtil.postJsCall(webView, webView, "onDone", "it's", "7");
        ShadowLooper.idleMainLooper();
        assertEquals("onDone('it\\'s', '1', '7');", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
