/*
 * Serves a game action by assembling weather info from items already held by the game's data
 * manager, without a network request. handle casts the params, calls fetchWeatherInfo, and
 * forwards a success as the result itself or a failure wrapped in a GameRequestFailResult.
 * fetchWeatherInfo copies the current-conditions item field by field and adds air quality and the
 * first warning when they are present. It then appends a daily forecast list built from the
 * forecast item. The callback runs on the calling thread before fetchWeatherInfo returns.
 */
package nordaria.weather4;

import android.text.TextUtils;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.UpdateWeatherInfo.UpdateWeatherInfoParams;
import com.ralrazo.game.protocol.UpdateWeatherInfo.UpdateWeatherInfoResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class WeatherUpdateHandler extends BaseGameHandler {
    @Override
    public void handle(BaseGameParams baseGameParams, final GameCallback gameCallback) {
        fetchWeatherInfo((UpdateWeatherInfoParams) baseGameParams, new WeatherUpdateCallback() {
            @Override
            public void onRequestSuccess(UpdateWeatherInfoResult updateWeatherInfoResult) {
                gameCallback.onResult(updateWeatherInfoResult);
            }

            @Override
            public void onRequestFail(RequestResult requestResult) {
                gameCallback.onResult(new GameRequestFailResult().setStatus(requestResult));
            }
        });
    }

    // Builds the weather info from the cached weather page items; fails when the current weather item is missing.
    public void fetchWeatherInfo(UpdateWeatherInfoParams updateWeatherInfoParams, WeatherUpdateCallback weatherUpdateCallback) {
        // findItem looks the item up by class. A null here skips all building and reports failure
        // at the end.
        Items_Type_111 items_Type_111 = (Items_Type_111) GameManager.getInstance().getDataManager().findItem(Items_Type_111.class);
        if (items_Type_111 != null) {
            UpdateWeatherInfoResult updateWeatherInfoResult = new UpdateWeatherInfoResult();
            updateWeatherInfoResult.cityName = items_Type_111.cityName;
            updateWeatherInfoResult.status = 0;
            // These values are fixed, so nothing from the item feeds the status or the climate
            // countdown.
            updateWeatherInfoResult.climateCountdwon = 0L;
            if (!TextUtils.isEmpty(items_Type_111.todayShort)) {
                // A range such as 20/28 becomes 20~28. An empty or null todayShort leaves
                // climateToday unset.
                updateWeatherInfoResult.climateToday = items_Type_111.todayShort.replace("/", "~");
            }
            updateWeatherInfoResult.currentTemp = items_Type_111.temperature;
            updateWeatherInfoResult.night = items_Type_111.isNight ? 1 : 0;
            updateWeatherInfoResult.todayCode = items_Type_111.todayCode + "";
            // A non-empty feelsLike gets a fixed label and a space in front. Otherwise an empty
            // string, not null, is stored.
            if (!TextUtils.isEmpty(items_Type_111.feelsLike)) {
                updateWeatherInfoResult.weatherBodyTemp = "体感 " + items_Type_111.feelsLike;
            } else {
                updateWeatherInfoResult.weatherBodyTemp = "";
            }
            updateWeatherInfoResult.weatherBodyWind = items_Type_111.todayWindDesc;
            Items_Type_111.Aqi aqi = items_Type_111.aqi;
            // Air quality is set only when both the icon and the text are non-empty; otherwise
            // airQuality stays unset. The object is created through the result instance because
            // AirQuality is a non-static inner class.
            if (aqi != null && !TextUtils.isEmpty(aqi.icon) && !TextUtils.isEmpty(items_Type_111.aqi.text)) {
                UpdateWeatherInfoResult.AirQuality airQuality = updateWeatherInfoResult.new AirQuality();
                updateWeatherInfoResult.airQuality = airQuality;
                airQuality.iconValue = items_Type_111.aqi.icon;
                airQuality.title = items_Type_111.aqi.text;
            }
            // Only the first warning in the list is reported; any later entries are ignored.
            if (items_Type_111.warning != null && !items_Type_111.warning.isEmpty()) {
                UpdateWeatherInfoResult.Warn warn = updateWeatherInfoResult.new Warn();
                updateWeatherInfoResult.warn = warn;
                warn.iconValue = items_Type_111.warning.get(0).icon;
                updateWeatherInfoResult.warn.title = items_Type_111.warning.get(0).title;
            }
            // The forecast item is optional. If it is missing, success is still reported with
            // daysWeather unset.
            Items_Type_200 items_Type_200 = (Items_Type_200) GameManager.getInstance().getDataManager().findItem(Items_Type_200.class);
            if (items_Type_200 != null) {
                Items_Type_200.Future future = items_Type_200.future;
                if (future != null && future.items != null && !items_Type_200.future.items.isEmpty()) {
                    ArrayList<UpdateWeatherInfoResult.DaysWeather> arrayList = new ArrayList<>();
                    for (int i = 0; i < items_Type_200.future.items.size(); i++) {
                        Items_Type_200.Future.Items items = items_Type_200.future.items.get(i);
                        // Days without a climate are dropped, so the output list can be shorter
                        // than the input. If every day lacks a climate, daysWeather is an empty
                        // list rather than null.
                        if (items.climate != null) {
                            UpdateWeatherInfoResult.DaysWeather daysWeather = updateWeatherInfoResult.new DaysWeather();
                            // Keeps indexes 5 to 9, the MM-dd part of a string shaped
                            // yyyy-MM-dd...
                            if (!TextUtils.isEmpty(items.dateStr) && items.dateStr.length() >= 10) {
                                // The length check keeps substring from throwing on short dates;
                                // shorter or empty strings leave dateName unset.
                                daysWeather.dateName = items.dateStr.substring(5, 10);
                            }
                            daysWeather.climateId = items.climate.id + "";
                            daysWeather.climateShort = items.climate.shortName;
                            // Without temp, both temperature strings stay unset; with it, the high
                            // and low values are turned into strings.
                            if (items.temp != null) {
                                daysWeather.heightTemp = items.temp.height + "";
                                daysWeather.lowTemp = items.temp.low + "";
                            }
                            arrayList.add(daysWeather);
                        }
                    }
                    updateWeatherInfoResult.daysWeather = arrayList;
                }
            }
            weatherUpdateCallback.onRequestSuccess(updateWeatherInfoResult);
            return;
        }
        // The failure carries a null request result, which handle wraps as it is.
        weatherUpdateCallback.onRequestFail(null);
    }

    @Override
    public UpdateWeatherInfoParams parseParams(String str) {
        return gson.fromJson(str, UpdateWeatherInfoParams.class);
    }

    @Override
    public int getAction() {
        return 1001;
    }
}
