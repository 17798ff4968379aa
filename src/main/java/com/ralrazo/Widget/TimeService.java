/*
 * Background service that keeps the weather notification and widgets refreshed. On create it binds
 * UpdateWeatherService, registers a StartupReceiver for screen, unlock, shutdown and boot events,
 * migrates the stored widget city and enters the foreground. Static helpers put an "action_type"
 * code in an intent and send it through startServiceSafely, and handleIntent dispatches on that
 * code. City codes go to the bound service through serviceMessenger, and its replies come back
 * through replyMessenger to update WeatherCacheManager. On destroy it unregisters, leaves the
 * foreground, sets an alarm to start itself again and unbinds.
 */
package com.ralrazo.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.NewCityInfo;

import nordaria.crash.CrashReporter;
import nordaria.city.CityManager;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;
import nordaria.helper.SettingsPrefs;
import nordaria.helper2.ActivityLauncher;
import nordaria.location.TimeTickerAlarm;
import nordaria.notify.NotificationHelper;
import nordaria.service.WeatherUpdateHelper;
import nordaria.upgrade.GpsPreferences;
import nordaria.upgrade.GpsSettings;
import nordaria.weather2.HttpToolKit;

public class TimeService extends WidgetBaseService {

    /**
     * Registered dynamically in onCreate and unregistered in onDestroy when non-null.
     */
    @Nullable
    public StartupReceiver startupReceiver = null;

    /**
     * Created lazily by startWeatherUpdate on its first call that has network access.
     */
    public GpsSettings weatherUpdater = null;
    @Nullable
    public Messenger serviceMessenger;
    public boolean bound = false;
    /**
     * Guards startWeatherUpdate against re-entry; it is reset to false before that method returns.
     */
    public boolean updating = false;
    /**
     * Shared by all starts. On API 26 and later, startServiceSafely skips starting while it is
     * true. Action 10 sets it, and onCreate and onDestroy clear it.
     */
    public volatile static boolean running;

    private static final String TAG = "TimeService";

    public Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Replies are expected to carry a Bundle with "weatherInfo" and "cityCode". Replies
            // without one are passed straight to the default handler.
            if (null != msg.obj) {
                final Bundle bundle = (Bundle) msg.obj;
                final String weatherInfo = bundle.getString("weatherInfo");
                final String cityCode = bundle.getString("cityCode");
                if (!TextUtils.isEmpty(weatherInfo) && !TextUtils.isEmpty(cityCode)) {
                    Log.e("xxx", " update widget city weather info " + cityCode);
                    // If the code has no cache entry, the payload is dropped, but the notification
                    // may still refresh below.
                    final CityWeatherData2 iWeather = WeatherCacheManager.getInstance().getWeatherByCode(cityCode);
                    if (iWeather != null) {
                        iWeather.loadResponse(weatherInfo);
                    }
                    String firstCityCode = CityManager.getInstance().getCityCodeAt(0);
                    // Only a reply for the first city in CityManager refreshes the notification,
                    // since that city drives it. Replies for other cities just update the cache.
                    if (TextUtils.equals(firstCityCode, cityCode)) {
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            NotificationHelper.getInstance().startForegroundNotify(TimeService.this);
                        } else {
                            NotificationHelper.getInstance().postRefresh(getApplicationContext());
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    });
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The connection's callbacks go through the static helpers to set the messenger and
            // bound flag. Once bound, the service immediately asks for the widget city's weather
            // if it is missing.
            setMessenger(TimeService.this, new Messenger(service));
            setBound(TimeService.this, true);
            checkCurrentCity(TimeService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            setMessenger(TimeService.this, null);

            setBound(TimeService.this, false);

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Clears a flag left over from a previous instance so later starts are not skipped on
            // API 26 and later.
            running = false;
            Log.d("TimeService", "onCreate");
            WeatherCacheManager.getInstance().setSkipCache(false);
            // Binding starts here, and the connection callback may later send the widget city.
            bindUpdateService();

            // register broadcast receiver for screen, unlock, shutdown and boot events.
            startupReceiver = new StartupReceiver();
            final IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenFilter.addAction(Intent.ACTION_SHUTDOWN);
            screenFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(startupReceiver, screenFilter);

            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addDataScheme("file");
            // 迁移旧版本的数据
            migrateWidgetCity();
            // forward compatible.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                NotificationHelper.getInstance().startForegroundNotify(this);
            } else {
                setupForeground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try, so the creation event is submitted even if setup threw.
        Analytics.submitEvent(this, 601001, ActivityLauncher
            .getSystemValue(this));
    }

    public static final void startIfAccepted(final Context context) {
        if (null == context) {
            return;
        }

        // The "SERVICE_USER_ACCEPT" setting defaults to false, so nothing starts until it has been
        // stored as true.
        if (!SettingsPrefs.getSettingBoolean("SERVICE_USER_ACCEPT", false)) {
            return;
        }

        startService(context);
    }

    /**
     * Static setters let the anonymous connection write the service's fields through an explicit
     * instance.
     */
    public static Messenger setMessenger(TimeService service, Messenger serviceMessenger) {
        service.serviceMessenger = serviceMessenger;
        return serviceMessenger;
    }

    public static boolean setBound(TimeService service, boolean bound) {
        service.bound = bound;
        return bound;
    }

    public static boolean checkCurrentCity(TimeService service) {
        return service.sendCurrentCity();
    }

    public static void startServiceSafely(Context context, Intent intent) {

        try {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                // Skipped while running is true, that is, after action 10 until the service is
                // destroyed. Failures are printed and sent to CrashReporter rather than thrown.
                if (!running) {
                    Log.e(TAG, "executeStartService");
                    startServiceCompat(context, intent);
                }
            } else {
                context.startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e);
        }
    }

    /**
     * Despite the name, action 180 only refreshes widgets in handleIntent. Stopping happens only
     * through action 10.
     */
    public static final void requestStop(final Context context) {

        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, TimeService.class);
        intent.putExtra("action_type", 180);

        startServiceSafely(context, intent);
    }

    /**
     * Action 160 schedules the sleep ticker and then refreshes the widgets.
     */
    public static final void requestRefreshWidget(final Context context) {

        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, TimeService.class);
        intent.putExtra("action_type", 160);

        startServiceSafely(context, intent);
    }

    public static void startServiceCompat(Context context, Intent intent) {
        try {
            // Android throws IllegalStateException for background starts on API 26 and later.
            // Catching Throwable routes any failure to startForegroundService.
            context.startService(intent);
        } catch (Throwable e) {
            context.startForegroundService(intent);
        }

    }

    /**
     * The intent has no "action_type", so handleIntent reads -1 and only refreshes widgets.
     */
    public static final void startService(Context context) {

        try {
            if (null == context) {
                Log.e("c ", "c ");
                return;
            }

            Intent intent = new Intent(context, TimeService.class);
            startServiceSafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * static synchronized locks on the class, so concurrent callers queue. The payload reaches
     * handleIntent as action 41.
     */
    public static final synchronized void sendCityInfo(final Context context,
        final String allCityInfoData) {

        if (null == context) {
            return;
        }

        try {
            final Intent intent = new Intent(context, TimeService.class);
            intent.putExtra("action_type", 41);
            intent.putExtra("action_param_all_city_info", allCityInfoData);
            startServiceSafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final synchronized void requestUpdate(final Context context) {

        if (null == context) {
            return;
        }

        try {
            // Like startIfAccepted, this does nothing until the user has accepted the service.
            if (!SettingsPrefs.getSettingBoolean("SERVICE_USER_ACCEPT", false)) {
                return;
            }

            final Intent intent = new Intent(context, TimeService.class);
            intent.putExtra("action_type", 40);

            startServiceSafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindUpdateService() {
        // BIND_AUTO_CREATE creates UpdateWeatherService if it is not running. onDestroy unbinds
        // the same connection.
        bindService(new Intent(this, UpdateWeatherService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Operation: migrate the widget city.
     */
    public void migrateWidgetCity() {
        try {
            Context context = getApplicationContext();
            SharedPreferences prefs = WeatherUpdateHelper.getSharedPrefs(context, "widgeFileName");
            // Copies only when the new prefs file lacks the key and the old "calendarSet" file has
            // it, so repeated calls never overwrite a migrated value.
            if (!prefs.contains("Widget_City_WIDGET_CODE")) {
                // migrate old to new.
                SharedPreferences sp = WeatherUpdateHelper.getSharedPrefs(context, "calendarSet");
                if (sp.contains("Widget_City_WIDGET_CODE")) {
                    String val = sp.getString("Widget_City_WIDGET_CODE", "");
                    // commit writes synchronously, so the value is stored before onCreate
                    // continues.
                    prefs.edit().putString("Widget_City_WIDGET_CODE", val).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "onStart");
        handleIntent(intent);
        Analytics.submitEvent(this, 601000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // Both start paths funnel into onStart, so each start handles its intent exactly once.
        onStart(intent, startId);
        // WidgetBaseService returns 1, which is START_STICKY. A system restart then delivers a
        // null intent, which handleIntent ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            Log.e(TAG, intent.toUri(Intent.URI_ALLOW_UNSAFE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An intent without the extra, such as from startService or the alarm, gets -1 and only
        // refreshes widgets.
        int type = intent.getIntExtra("action_type", -1);
        if (type == -1) {
            refreshWidgets();
            return;
        }

        switch (type) {
            case 30:
                refreshWidgets();
                startWeatherUpdate();
                break;
            case 40:
                refreshFirstCity();
                break;
            case 41:
                refreshWidgets();
                String cityInfoData = intent.getStringExtra("action_param_all_city_info");
                if (!TextUtils.isEmpty(cityInfoData)) {
                    // The widget city is read before and after loading the new city list to see
                    // whether it changed.
                    NewCityInfo oldCity = CityManager.getInstance().getWidgetCity(this);
                    CityManager.getInstance().loadCities(cityInfoData);
                    NewCityInfo newCity = CityManager.getInstance().getWidgetCity(this);
                    // True when a widget city appears where there was none, or its code differs.
                    // Old "A" and new "B" give true and a forced weather refresh. Old "A" and new
                    // "A", or any null new city, give false.
                    boolean equals = (oldCity == null && newCity != null) ||
                        (oldCity != null && newCity != null &&
                            !TextUtils.equals(oldCity.getCityCode(), newCity.getCityCode()));
                    if (equals) {
                        WeatherUpdateHelper.refreshWeather(
                            getApplicationContext(), true);
                    }
                }
                break;
            case 130: {
                refreshWidgets();
                // Without the extra, the refresh is not forced.
                boolean forceUpdate = intent.getBooleanExtra("force_update", false);
                WeatherUpdateHelper.refreshWeather(getApplicationContext(), forceUpdate);
                break;
            }
            case 150:
                refreshWidgets();
                break;
            case 160:
                TimeTickerAlarm.scheduleSleepTicker(getApplicationContext());
                refreshWidgets();
                break;
            case 180:
                refreshWidgets();
                break;
            case 10:
                // Setting running first blocks further starts on API 26 and later. The service
                // stops itself 300 ms after this refresh, and onDestroy clears the flag again.
                running = true;
                refreshWidgets();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "stopSelf:");
                        stopSelf();
                    }
                }, 300);
                break;
            default:
                refreshWidgets();
        }
    }

    /**
     * Synchronized, and it returns early while an update is pending or there is no network. The
     * update runs in UpdateWeatherService, so updating is cleared once it is handed on.
     */
    public final synchronized void startWeatherUpdate() {
        // Returns at once if an update is already flagged or no network is available. updating is
        // always cleared again before returning.
        if (updating) {
            return;
        }

        if (!HttpToolKit.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        if (null == weatherUpdater) {
            weatherUpdater = new GpsPreferences(getApplicationContext());
        }

        updating = true;

        // The city update runs only when GPS is enabled; otherwise the flag is just cleared.
        if (weatherUpdater.isGpsEnabled()) {
            UpdateWeatherService.startCityUpdate(getApplicationContext(), "000000000", true);
            updating = false;
        } else {
            updating = false;
        }
    }

    public final PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, TimeService.class);
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so a new alarm replaces any pending one. The intent carries no action type.
        return PendingIntent.getService(context, 5682, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final boolean sendCurrentCity() {
        String widgetCity = CityManager.getInstance().getWidgetCityCode(this);
        CityWeatherData2 widgetWeather = WeatherCacheManager.getInstance().getWeatherByCode(widgetCity);
        // Asks for weather only when the widget city has a cache entry with no result yet. A
        // missing entry or one that already has a result returns false and sends nothing.
        if (widgetWeather != null && !widgetWeather.hasResult()) {
            sendCityCode(widgetCity);
            return true;
        }
        return false;
    }

    public final void sendCityCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return;
        }

        Bundle bd = new Bundle();
        bd.putString("cityCode", cityCode);
        // what is 0 and the city code rides in obj. replyTo routes the answer to replyMessenger.
        Message msg = Message.obtain(null, 0, bd);
        msg.replyTo = replyMessenger;

        // When not bound, the request is silently dropped; a later bind will ask again via
        // checkCurrentCity.
        if (this.bound) {
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("TimeService", "onDestroy");

        if (null != startupReceiver) {
            unregisterReceiver(startupReceiver);
        }

        // Id 1 matches the id used when entering the foreground.
        stopForegroundCompat(1);
        // Sets an alarm to start the service again 30 seconds after it is destroyed.
        scheduleAlarm(this);
        TimeService.running = false;
        unbindService(connection);
    }

    public final void scheduleAlarm(Context context) {
        if (null == context) {
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = createAlarmIntent(context);
        // Type 0 is RTC_WAKEUP, so the alarm can wake the device. The start is due at the current
        // wall-clock time plus 30000 ms.
        am.set(0, System.currentTimeMillis() + 30000, pendingIntent);
    }

    public final void refreshWidgets() {

        // On API 26 and later the refresh re-posts the foreground notification, keeping the
        // service in the foreground.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.getInstance().startForegroundNotify(this);
        } else {
            NotificationHelper.getInstance().postRefresh(getApplicationContext());
        }

    }

    public final void refreshFirstCity() {
        sendFirstCity();
        refreshWidgets();
    }

    public final void sendFirstCity() {
        // With no cities stored there is no first city, so nothing is sent.
        if (CityManager.getInstance().getCityCount() > 0) {
            String firstCity = CityManager.getInstance().getCityCodeAt(0);
            sendCityCode(firstCity);
        }
    }

}
