package nordaria.airquality;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

/**
 * What the air-quality presenter shows.
 */
public interface AirQualityDetailView {
    void setPresenter(AirQualityDetailPresenter presenter);

    void showLoading();

    void hideLoading();

    void showCityName(String cityName);

    void showAqi(String aqiDataTime, String aqiLevel, int aqiValue);

    /**
     * Values of PM2.5, PM10, O3, SO2, NO2 and CO in this order; a null entry is hidden.
     */
    void showIndicators(String[] indicators);

    void showPublishInfo(String publishTime, String hint, String rank);

    void showHourCard(CityWeatherPageResult.Response.Result.Items data);

    void showDayCard(CityWeatherPageResult.Response.Result.Items data);

    void showEmpty();

    void showError();
}
