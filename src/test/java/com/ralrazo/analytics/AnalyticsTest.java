package com.ralrazo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nordaria.analytics.EventStore;
import nordaria.model2.CityInfo;
import nordaria.model2.PagedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** S2: an app event goes through Analytics into the analytics SDK's event table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    @Test
    public void eventsBeforeAndAfterInitEndUpInTheEventStore() throws Exception {
        // Any upload attempt goes to a closed local port instead of the collector.
        System.setProperty("tq.standin", "127.0.0.1:1");
        Context app = RuntimeEnvironment.getApplication();
        // As after an earlier collector answer for this version: collection switched on.
        app.getSharedPreferences("91Analytics_Config", 0).edit()
                .putString("config_ver", "1.0").putInt("Switch", 0xffff)
                .putLong("LastTick", System.currentTimeMillis()).commit();

        Analytics.submitEvent(app, 100151, "弹窗-点击拍照");
        Analytics.init(app);
        Analytics.submitEvent(app, 100138);

        List<String> stored = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (stored.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            stored.clear();
            PagedList<CityInfo> events = EventStore.loadEvents();
            if (events.items != null) {
                for (CityInfo event : events.items) {
                    stored.add(event.status + ":" + (event.url == null ? "" : event.url));
                }
            }
        }
        assertEquals("[100151:弹窗-点击拍照, 100138:]", stored.toString());
        assertTrue(Analytics.getChannel(app) != null);
        System.clearProperty("tq.standin");
    }
}
