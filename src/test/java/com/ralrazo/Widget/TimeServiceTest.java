package com.ralrazo.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.request.StandIn;
import com.ralrazo.weather.NewCityInfo;

import java.util.function.BooleanSupplier;

import nordaria.city.CityManager;
import nordaria.city.WeatherCacheManager;
import nordaria.helper.SettingsPrefs;
import nordaria.push.PushInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * The time service keeps the first city's weather in an ongoing notification, fed by the
 * update service in the background; its 30-minute restart and the notification channels.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    private Application app;
    private ServiceController<UpdateWeatherService> update;
    private ServiceController<TimeService> time;

    @Before
    public void beijingFirst() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        SettingsPrefs.putSettingBoolean("show_notity_weather", true);
        CityManager.getInstance().loadCities("[]");
        NewCityInfo city = new NewCityInfo();
        city.setCityName("北京");
        city.setCityCode("101010100");
        CityManager.getInstance().addCity(city);
        // The system binds the time service to the update service.
        update = Robolectric.buildService(UpdateWeatherService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateWeatherService.class), update.get().onBind(null));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Hands each service start the app made to that service, as the system does. */
    private void deliverStarts() {
        ShadowApplication shadow = shadowOf(app);
        Intent started;
        while ((started = shadow.getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(TimeService.class.getName())) {
                if (time == null) {
                    time = Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);
                } else {
                    time.withIntent(started).startCommand(0, 1);
                }
            } else if (name.equals(UpdateWeatherService.class.getName()) && started.hasExtra("type")) {
                update.withIntent(started).startCommand(0, 1);
            }
        }
    }

    private Notification shown() {
        return shadowOf(time.get()).getLastForegroundNotification();
    }

    @Test
    public void notificationShowsTheFirstCitysWeatherRefreshedInTheBackground() throws Exception {
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        TimeService.startIfAccepted(app);
        deliverStarts();
        assertEquals("北京", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("tianqi", shown().getChannelId());
        assertTrue((shown().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Service.START_STICKY, time.get().onStartCommand(new Intent(), 0, 2));

        // A refresh (settings, time change) fetches the city's weather in the update service ...
        time.withIntent(new Intent(app, TimeService.class).putExtra("action_type", 130).putExtra("force_update", true))
                .startCommand(0, 3);
        deliverStarts();
        idleUntil(() -> WeatherCacheManager.getInstance().getWeatherByCode("101010100").hasResult());
        // ... and the next update request puts it into the notification.
        TimeService.requestUpdate(app);
        deliverStarts();
        idleUntil(() -> shown().extras.getCharSequence(Notification.EXTRA_TEXT) != null);
        assertEquals("晴/多云 14~26℃ 22", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void everyUpdateRequestLocatesAgain() {
        com.ralrazo.UI.photo.Users.online();
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        TimeService.startIfAccepted(app);
        deliverStarts();
        for (int request = 0; request < 2; request++) {
            time.withIntent(new Intent(app, TimeService.class).putExtra("action_type", 30)).startCommand(0, 5 + request);
            boolean located = false;
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                located |= started.getIntExtra("type", -1) == 3 && "000000000".equals(started.getStringExtra("code"));
            }
            assertTrue("update request " + request, located);
        }
    }

    @Test
    public void withTheSwitchOffTheNotificationShowsNoWeather() {
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("show_notity_weather", false);
        TimeService.startIfAccepted(app);
        deliverStarts();
        assertNull(shown());
    }

    @Test
    public void nothingStartsBeforeConsent() {
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", false);
        TimeService.startIfAccepted(app);
        TimeService.requestUpdate(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOffSchedulesARestartInThirtyMinutes() {
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        TimeService.startIfAccepted(app);
        deliverStarts();
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        deliverStarts();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC, alarm.getType());
        long delay = alarm.getTriggerAtMs() - now;
        assertTrue(String.valueOf(delay), delay >= 30 * 60 * 1000 && delay < 31 * 60 * 1000);
        assertEquals(TimeService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void weatherAndPushChannelsExist() {
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        TimeService.startIfAccepted(app);
        deliverStarts();
        new PushInitializer().createNotificationChannel(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("tianqi").getImportance());
        assertNull(notifications.getNotificationChannel("tianqi").getSound());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("push").getImportance());
    }
}
