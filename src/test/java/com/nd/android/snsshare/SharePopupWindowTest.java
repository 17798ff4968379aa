package com.nd.android.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import nordaria.share.ShareContent;
import nordaria.share.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share popup hands a link to the channel picked: the platform's app or the system sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePopupWindowTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        System.setProperty("tq.standin", "127.0.0.1:1");
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The popup's network check goes by the connected network's type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    @After
    public void tearDown() {
        System.clearProperty("tq.standin");
        ShareManager.weiboToken = null;
    }

    private ViewGroup showLink() {
        SharePopupWindow window = SharePopupWindow.showForShareInfo(root,
                ShareContent.ofLink("今日天气", "晴 25°", "", "https://page.example/w"));
        ShadowLooper.idleMainLooper();
        return window.getContentView().findViewById(R.id.layout_shareChannels);
    }

    private static ViewGroup channel(ViewGroup channels, String label) {
        for (int i = 0; i < channels.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) channels.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.textView1)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no channel " + label);
    }

    @Test
    public void qqChannelHandsTheLinkToTheQqApp() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);

        channel(showLink(), "QQ").performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("晴 25° https://page.example/w", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void channelWithoutItsAppOnlySaysSo() {
        channel(showLink(), "微信好友").performClick();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("您还没有安装微信好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreChannelOpensTheSystemShareSheet() {
        channel(showLink(), "更多分享").performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("晴 25°"));
    }

    @Test
    public void weiboChannelOpensTheEditorAndSendsTheEditedText() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        // The user has signed in to Weibo in this run.
        ShareManager.weiboToken = new Oauth2AccessToken("1", "token", System.currentTimeMillis() + 3600_000L);

        channel(showLink(), "新浪微博").performClick();

        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SNSEditWeiBo.class.getName(), edit.getComponent().getClassName());
        SNSEditWeiBo screen = Robolectric.buildActivity(SNSEditWeiBo.class, edit).setup().get();
        // The edit screen waits for the user, showing the text with the app name appended.
        assertFalse("the edit screen closed before the user could edit", screen.isFinishing());
        assertNull("shared before the user pressed send", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EditText blog = screen.findViewById(R.id.edtBlog);
        assertEquals("晴 25°【来自@萌宠天气】", blog.getText().toString());

        blog.setText("晴转多云");
        screen.findViewById(R.id.btn_send).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("晴转多云https://page.example/w", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }
}
