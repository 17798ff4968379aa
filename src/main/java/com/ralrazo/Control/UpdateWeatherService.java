/*
 * Runs weather location work in a Service and answers cached-weather queries from bound clients.
 * The static helpers put a type code (3, 5 or 10) and city extras into an Intent, and onStart maps
 * each type to locateOrRefresh, stopLocating or asyncLocate. onCreate obtains the
 * LocationUpdateManager before any start request is handled, and onDestroy unregisters its
 * listener. Bound clients send a Message whose obj is a Bundle with cityCode and receive a reply
 * carrying the cached weather JSON.
 */
package com.ralrazo.Control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralrazo.weather.NewCityInfo;

import nordaria.location.LocationUpdateManager;
import nordaria.crash.CrashReporter;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;

public class UpdateWeatherService extends Service {
    public LocationUpdateManager updater;

    /**
     * Every incoming message gets a reply with what 0 and a Bundle holding cityCode and, when
     * WeatherCacheManager has data for it, weatherInfo as JSON; with no code the Bundle is empty.
     * The sender must set replyTo, and obj, when present, must be a Bundle.
     */
    public Messenger messenger = new Messenger(new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Sync Data
            try {
                // Message.obtain copies the incoming message, so the reply keeps its other fields
                // while what and obj are overwritten below.
                Message message = Message.obtain(msg);
                message.what = 0;
                String cityCode = "";
                if (msg.obj != null) {
                    cityCode = ((Bundle) msg.obj).getString("cityCode");
                }
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(cityCode)) {
                    CityWeatherData2 cityWeatherData = WeatherCacheManager.getInstance().getWeatherByCode(cityCode);
                    if (cityWeatherData != null) {
                        bundle.putString("weatherInfo", cityWeatherData.toJson());
                    }
                    bundle.putString("cityCode", cityCode);
                }
                message.obj = bundle;
                msg.replyTo.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.dispatchMessage(msg);
        }
    });
    /**
     * Same as startCityUpdate, with the code and auto-location flag taken from cityInfo.
     */
    public static void startUpdateForCity(Context mContext, NewCityInfo cityInfo) {
        startCityUpdate(mContext, cityInfo.getCityCode(), cityInfo.isAutoLocation());
    }

    /**
     * Sends a type 3 request; a failure to start the service is logged to CrashReporter instead of
     * thrown.
     */
    public static void startCityUpdate(Context context, String cityCode, boolean isLocationCity) {
        try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra("type", 3);
            intent.putExtra("code", cityCode);
            intent.putExtra("param_is_location_city", isLocationCity);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    /**
     * Type 5 carries no city; onStart answers it by stopping location.
     */
    public static void startRefresh(Context mContext) {
        try {
            Intent intent = new Intent(mContext, UpdateWeatherService.class);
            intent.putExtra("type", 5);
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    /**
     * Sends a type 10 request, which onStart passes to asyncLocate.
     */
    public static void startCitySync(Context mContext, NewCityInfo cityInfo) {
        try {
            Intent intent = new Intent(mContext, UpdateWeatherService.class);
            intent.putExtra("type", 10);
            intent.putExtra("code", cityInfo.getCityCode());
            intent.putExtra("param_is_location_city", cityInfo.isAutoLocation());
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updater = LocationUpdateManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Exceptions during teardown are swallowed, so a failing unregister does not escape
        // onDestroy.
        try {
            super.onDestroy();
            updater.unregisterListener();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null Intent is ignored.
        if (intent == null) {
            return;
        }
        try {
            // A missing type reads as -1 and, like any other unknown type, matches no case.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 3:
                    String cityCode = intent.getStringExtra("code");
                    boolean isLocationCity = intent.getBooleanExtra("param_is_location_city", false);
                    updater.locateOrRefresh(cityCode, 0l, isLocationCity);
                    break;
                case 5:
                    updater.stopLocating();
                    break;
                case 10:
                    cityCode = intent.getStringExtra("code");
                    isLocationCity = intent.getBooleanExtra("param_is_location_city", false);
                    updater.asyncLocate(cityCode, isLocationCity);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
