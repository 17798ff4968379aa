package com.ralrazo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralrazo.request.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nordaria.analytics.AnalyticsConfig2;
import nordaria.analytics.EventStore;
import nordaria.model2.CityInfo;
import nordaria.model2.PagedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a first start the startup report brings the collector's policy, which turns collection
 * on; an app event is then stored and goes to the collector at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {

    private static List<String> storedEvents() {
        List<String> stored = new ArrayList<>();
        PagedList<CityInfo> events = EventStore.loadEvents();
        if (events.items != null) {
            for (CityInfo event : events.items) {
                stored.add(event.id + ":" + (event.label == null ? "" : event.label));
            }
        }
        return stored;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void collectorPolicyTurnsCollectionOnAndEventsAreSent() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        Analytics.init(app);
        assertEquals(false, AnalyticsConfig2.isEventSwitchOn());

        Analytics.onStartSession(app);
        waitFor(AnalyticsConfig2::isEventSwitchOn);
        assertEquals(7, AnalyticsConfig2.switchFlags);
        assertEquals(1, AnalyticsConfig2.getRevision());

        Analytics.submitEvent(app, 100151, "弹窗-点击拍照");
        waitFor(() -> !storedEvents().isEmpty());
        assertEquals("[100151:弹窗-点击拍照]", storedEvents().toString());

        // The next start, an hour after this session ended, sends the stored events.
        Analytics.onStopSession(app);
        long hourAgo = System.currentTimeMillis() - 3600000L;
        app.getSharedPreferences("91Analytics_Relay_Session", 0).edit()
                .putLong("begin", hourAgo - 60000L).putLong("end", hourAgo).commit();
        Analytics.onStartSession(app);
        waitFor(() -> storedEvents().isEmpty());
        assertTrue(storedEvents().isEmpty());
    }
}
