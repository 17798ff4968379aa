package nordaria.airquality;

import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequest;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoRequestParams;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult;
import com.ralrazo.weather.NewCityInfo;

import nordaria.aqi.AqiItemConverter;
import nordaria.city.CityManager;

/**
 * Asks the server for the air quality of the city in the intent (KEY_CITY_CODE) and fills the
 * view: the current AQI, the six pollutants, the publish time and rank, and the hourly and daily
 * curves.
 */
public class AirQualityDetailPresenterImpl implements AirQualityDetailPresenter {

    private final AirQualityDetailView view;
    private String cityCode;

    public AirQualityDetailPresenterImpl(AirQualityDetailView view, Intent intent) {
        this.view = view;
        this.cityCode = intent.getStringExtra("KEY_CITY_CODE");
        view.setPresenter(this);
    }

    public void start() {
        load();
    }

    @Override
    public void onNewIntent(Intent intent) {
        cityCode = intent.getStringExtra("KEY_CITY_CODE");
        load();
    }

    public final void load() {
        view.showLoading();
        NewCityInfo city = CityManager.getInstance().findCity(cityCode);
        if (city != null) {
            view.showCityName(city.getCityName());
        }
        final String requestedCode = cityCode;
        AqiDetailInfoRequestParams params = new AqiDetailInfoRequestParams();
        params.setSitus(cityCode);
        new AqiDetailInfoRequest().requestBackground(params, new AqiDetailInfoRequest.AqiDetailInfoOnResponseListener() {
            @Override
            public void onRequestSuccess(AqiDetailInfoResult result) {
                // A reply for a city the screen has since left is dropped.
                if (TextUtils.equals(requestedCode, cityCode)) {
                    show(result);
                }
            }

            @Override
            public void onRequestFail(AqiDetailInfoResult result) {
                if (TextUtils.equals(requestedCode, cityCode)) {
                    view.hideLoading();
                    view.showError();
                }
            }
        });
    }

    public final void show(AqiDetailInfoResult result) {
        view.hideLoading();
        if (result == null || result.response == null || result.response.result == null
                || result.response.result.current == null) {
            view.showEmpty();
            return;
        }
        AqiDetailInfoResult.Response.Result data = result.response.result;
        AqiDetailInfoResult.Response.Result.Current current = data.current;
        if (!TextUtils.isEmpty(data.situsName)) {
            view.showCityName(data.situsName);
        }
        view.showAqi(current.publish, current.text, current.aqi);
        view.showIndicators(new String[]{
                String.valueOf(current.pm25), String.valueOf(current.pm10), String.valueOf(current.o3),
                String.valueOf(current.so2), String.valueOf(current.no2), String.valueOf(current.co)});
        String rank = null;
        if (current.rank != null && !TextUtils.isEmpty(current.rank.ranking)) {
            rank = TextUtils.isEmpty(current.rank.rankingTitle) ? current.rank.ranking
                    : current.rank.rankingTitle + " " + current.rank.ranking;
        }
        view.showPublishInfo(current.publish, current.title, rank);
        view.showHourCard(AqiItemConverter.toHourlyItems(data.airHourly));
        view.showDayCard(AqiItemConverter.toForecastItems(data.forecast));
    }
}
