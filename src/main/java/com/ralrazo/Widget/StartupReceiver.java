/*
 * Handles system broadcasts for TimeService. Every non-null intent first tries to start the
 * service when the user has accepted it. Then the action decides the follow-up: unlock logs an
 * install event; shutdown and screen-off ask the service to stop, and screen-off also refreshes
 * widgets. Time, date or timezone changes restart the service when the "notify_weather_color"
 * setting allows it, and a connectivity change with a usable network refreshes weather.
 */
package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralrazo.analytics.Analytics;

import nordaria.helper.SettingsPrefs;
import nordaria.calendar.CommonUtils;
import nordaria.service.TimeServiceHelper;
import nordaria.service.WeatherUpdateHelper;
import nordaria.weather2.HttpToolKit;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent) {
            return;
        }

        try {
            final String action = intent.getAction();
            // From here on the application context is used, so the service calls do not depend on
            // the receiver's short-lived context.
            Context context1 = CommonUtils.getAppContext(context);

            // This runs before the action check, so even a shutdown or screen-off first attempts a
            // start and then sends the stop request.
            TimeService.startIfAccepted(context1);
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Analytics.onInstall(context1);
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                TimeService.requestStop(context1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TimeService.requestStop(context1);
                TimeService.requestRefreshWidget(context1);
            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)) {
                // A missing setting counts as true, so the service restarts unless the user turned
                // the option off.
                final boolean isWeatherColorUpdated = SettingsPrefs.getSettingBoolean("notify_weather_color", true);
                if (isWeatherColorUpdated) {
                    TimeServiceHelper.restartTimeService(context1);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (HttpToolKit.isNetworkAvailable(context1)) {
                    // False lets WeatherUpdateHelper decide whether a refresh is due rather than
                    // forcing one.
                    WeatherUpdateHelper.refreshWeather(context1, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
