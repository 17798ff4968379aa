package nordaria.aqi;

import android.content.Intent;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowWeatherAirQuality.ShowWeatherAirQualityParams;
import com.ralrazo.game.protocol.ShowWeatherAirQuality.ShowWeatherAirQualityResult;

import nordaria.city.CityManager;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * Opens the air quality screen of the shown city; status 1 when that city cannot be shown.
 */
public class ShowAirQualityHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1002;
    }

    @Override
    public ShowWeatherAirQualityParams parseParams(String json) {
        return gson.fromJson(json, ShowWeatherAirQualityParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        String cityCode = CityManager.getInstance().getCityCodeAt(UIWeatherHomeAty.selectedCityIndexOrZero());
        Intent intent = AirQualityDetailActivity.createIntentForCity(CalendarApp.appContext, cityCode);
        ShowWeatherAirQualityResult result = new ShowWeatherAirQualityResult();
        if (intent != null) {
            CalendarApp.appContext.startActivity(intent);
        } else {
            result.status = 1;
        }
        callback.onResult(result);
    }
}
