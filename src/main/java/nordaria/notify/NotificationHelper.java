package nordaria.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.NewCityInfo;

import nordaria.city.CityManager;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;
import nordaria.helper.SettingsPrefs;

/**
 * The notification-bar weather of the first city: the foreground notification of the time service
 * from API 26 on, a plain notification before.
 */
public class NotificationHelper {

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the time service in the foreground with the weather notification while
     * "show_notity_weather" is on, and takes that notification away otherwise.
     */
    public void startForegroundNotify(Service service) {
        if (SettingsPrefs.getSettingBoolean("show_notity_weather", true)) {
            service.startForeground(ComDataDef.NOTIFY_ID.WEATHER, buildWeatherNotification(service));
        } else {
            service.stopForeground(true);
        }
    }

    /**
     * Shows or refreshes the weather notification while "show_notity_weather" is on, and removes it
     * otherwise.
     */
    public void postRefresh(Context context) {
        nordaria.helper.NotificationHelper helper = new nordaria.helper.NotificationHelper(context);
        if (SettingsPrefs.getSettingBoolean("show_notity_weather", true)) {
            helper.showNotification(ComDataDef.NOTIFY_ID.WEATHER, buildWeatherNotification(context));
        } else {
            helper.cancelNotification(ComDataDef.NOTIFY_ID.WEATHER);
        }
    }

    /**
     * Title is the first city's name, text its weather and temperature when they are cached. A tap
     * opens the weather tab on that city.
     */
    public final Notification buildWeatherNotification(Context context) {
        String title = "";
        String text = "";
        NewCityInfo city = CityManager.getInstance().getCityAt(0);
        if (city != null) {
            title = city.getCityName();
            CityWeatherData2 weather = WeatherCacheManager.getInstance().getWeatherByCode(city.getCityCode());
            CityWeatherPageResult.Response.Result.Items_Type_111 today = weather == null ? null : weather.getTodayItem();
            if (today != null) {
                text = TextUtils.isEmpty(today.temperature) ? today.today : today.today + " " + today.temperature;
            }
        }
        Intent intent = new Intent(context, UIMainActivity.class);
        intent.setAction(UIMainActivity.ACT_SHOW_NOTIFY_CITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ComDataDef.NOTIFY_ID.WEATHER, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new nordaria.helper.NotificationHelper(context)
                .buildWeatherNotification(title, text)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }
}
