package com.ralrazo.UI.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import nordaria.listener.CardCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The weather page's pull to refresh: a pull-down asks the page (its CardCallBack) for fresh weather. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshWeatherNewsListViewTest {

    @Test
    public void refreshAsksThePageForWeatherAndEndsWhenTheDataIsIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The page's network check goes by the connected network's type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        PullRefreshWeatherNewsListView list = new PullRefreshWeatherNewsListView(activity, null);
        activity.setContentView(list);
        final int[] refreshes = {0};
        list.setCallBack(new CardCallBack() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore(boolean load) {
            }
        });

        list.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, refreshes[0]);
        assertTrue(list.getPullListView().isPullRefreshing());

        list.onRefreshComplete();
        assertFalse(list.getPullListView().isPullRefreshing());
    }
}
