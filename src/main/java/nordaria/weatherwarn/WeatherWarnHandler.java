/*
 * Game handler that parses ShowWeatherWarn parameters from JSON and responds by opening the
 * warning detail screen for the city currently selected on the weather home screen. The launch
 * goes through the application context instead of an activity.
 */
package nordaria.weatherwarn;

import android.content.Intent;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowWeatherWarn.ShowWeatherWarnParams;

import nordaria.city.CityManager;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class WeatherWarnHandler extends BaseGameHandler {

    @Override
    public void handle(BaseGameParams baseGameParams, GameCallback gameCallback) {
        // The GameCallback is not handed on; showWarningDetail receives an empty
        // WeatherWarnCallback.
        showWarningDetail((ShowWeatherWarnParams) baseGameParams, new WeatherWarnCallback() {

        });
    }

    @Override
    public ShowWeatherWarnParams parseParams(String json) {
        return gson.fromJson(json, ShowWeatherWarnParams.class);
    }

    public void showWarningDetail(ShowWeatherWarnParams params, WeatherWarnCallback callback) {
        Intent intent = new Intent(CalendarApp.appContext, UIWarningDetailAty.class);
        // The city code comes from the index returned by UIWeatherHomeAty.selectedCityIndexOrZero(),
        // not from params, and is sent under the "situs" extra.
        intent.putExtra("situs", CityManager.getInstance().getCityCodeAt(UIWeatherHomeAty.selectedCityIndexOrZero()));
        // Starting an activity from the application context without NEW_TASK throws, so the flag
        // is required here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CalendarApp.appContext.startActivity(intent);
    }

    @Override
    public int getAction() {
        // Fixed action code reported for this handler.
        return 1003;
    }
}
