/*
 * Starts a weather refresh for the widget's city through UpdateWeatherService, and opens
 * SharedPreferences by name. refreshWeather does nothing when there is no widget city, or while an
 * auto-located city is still locating.
 */
package nordaria.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.weather.NewCityInfo;

import nordaria.city.CityManager;

public class WeatherUpdateHelper {
    /**
     * force picks a direct update for the city. Otherwise a city sync is started. Any exception
     * thrown during the lookup or the start is caught here and not passed on to the caller.
     */
    public static final void refreshWeather(Context context, boolean force) {
        try {
            NewCityInfo cityInfo = CityManager.getInstance().getWidgetCity(context);
            if (cityInfo == null) {
                Log.e("xxx", "has no cityInfo");
                return;
            }
            if (cityInfo.isAutoLocation() && cityInfo.isLocating()) {
                Log.e("xxx", "city location has not completed");
                return;
            }
            if (force) {
                UpdateWeatherService.startUpdateForCity(context, cityInfo);
            } else {
                UpdateWeatherService.startCitySync(context, cityInfo);
            }
        } catch (Exception e) {
        }
    }

    public static final SharedPreferences getSharedPrefs(Context context, String prefName) {
        // The private mode is combined with the multi-process flag when opening the named
        // preferences.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

}
