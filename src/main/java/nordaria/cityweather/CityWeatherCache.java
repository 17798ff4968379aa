/*
 * Keeps weather data per city code for the city manager adapter and loads it. loadWeather marks a
 * code's entry as loading and shows any cached result at once. It then starts a background request
 * whose success or failure reaches notifySuccess or notifyFailure through the static dispatch
 * helpers. Those update the entry and then call the single listener. Both maps are keyed by city
 * code, and their entries are never removed.
 */
package nordaria.cityweather;

import android.os.Handler;
import android.text.TextUtils;

import com.ralrazo.UI.weather.adapter.CityManagerAdapterV2;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoRequest;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoRequestParams;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.request.RequestResult;

import nordaria.city.CityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 城市天气缓存
 */

public class CityWeatherCache implements CityManagerAdapterV2.WeatherDataProvider {
    /**
     * Holds one request object per city code, reused by every later loadWeather call for the same
     * code.
     */
    public Map<String, CityManagerWeatherInfoRequest> requests = new HashMap<>();

    public interface Callback {
        void onLoaded(String code);
        void onFailed(String code);
    }

    /**
     * An entry exists only after setLoading or applyCachedResult has run for that code.
     */
    public HashMap<String, CityWeatherData> weatherData;
    public Callback listener;

    public CityWeatherCache() {
        new Handler();
        weatherData = new HashMap<>();
    }

    @Override
    public CityWeatherData getWeatherData(String code) {
        // A null or empty code returns null without a lookup, and unknown codes also give null.
        return TextUtils.isEmpty(code) ? null : weatherData.get(code);
    }

    /**
     * Expects a non-null city; if the code has no entry, nothing happens.
     */
    public final void clearLoading(final CityRequest city) {
        CityWeatherData data = weatherData.get(city.cityCode);

        if (data != null) {
            data.setLoading(false);
        }
    }

    public final CityRequest buildParams(String code) {
        CityRequest city = new CityRequest();
        city.cityCode = code;
        city.params.setSitus(code);

        return city;
    }

    /**
     * Creates the entry lazily, so repeated calls for one code return the same instance.
     */
    public final CityWeatherData getOrCreateData(String cityCode) {
        CityWeatherData data = weatherData.get(cityCode);

        if (data == null) {
            data = new CityWeatherData();
            weatherData.put(cityCode, data);
        }

        return data;
    }

    public final void setLoading(String code) {
        getOrCreateData(code).setLoading(true);
    }

    public final void notifyFailure(final CityRequest city, String code) {
        clearLoading(city);

        if (listener != null) {
            listener.onFailed(code);
        }
    }

    /**
     * The result is applied before the listener runs, so onLoaded already sees the new data.
     */
    public final void notifySuccess(final CityManagerWeatherInfoResult result, String code) {
        applyResult(result, code);

        if (listener != null) {
            listener.onLoaded(code);
        }
    }

    public final void applyResult(final CityManagerWeatherInfoResult result, String code) {
        // A missing result or response leaves the entry untouched, with its loading flag as it
        // was.
        if (result == null || result.response == null) {
            return;
        }

        CityWeatherData data = weatherData.get(code);

        // Only updates an existing entry; loadWeather creates it through setLoading before any
        // request starts.
        if (data != null) {
            data.setLoading(false);
            data.setWeatherInfo(result.response.result);
        }
    }

    public static class CityRequest {
        public CityManagerWeatherInfoRequestParams params = new CityManagerWeatherInfoRequestParams();
        public String cityCode;
    }

    public void loadAllCities() {
        // Walks indices 0 to count-1 of the city list, and each city starts its own request.
        int count = CityManager.getInstance().getCityCount();

        for (int i=0; i<count; i++) {
            loadWeather(CityManager.getInstance().getCityAt(i).getCityCode());
        }
    }

    public void loadWeather(final String code) {
        // Empty codes and the literal "000000000" are skipped: no entry, no request, no listener
        // call.
        if (TextUtils.isEmpty(code) || code.equals("000000000")) {
            return;
        }

        final CityRequest city = buildParams(code);
        CityManagerWeatherInfoRequest request = requests.get(code);

        if (request == null) {
            request = new CityManagerWeatherInfoRequest();
            requests.put(code, request);
        }

        // Loading is set before the cached result is applied, so the entry exists and still shows
        // loading while cached data is displayed.
        setLoading(city.cityCode);

        RequestResult result = request.getCacheResult(city.params);

        if (result instanceof CityManagerWeatherInfoResult) {
            applyCachedResult(city.cityCode, (CityManagerWeatherInfoResult) result);
        }

        // The background result later replaces any cached data. Both callbacks capture code and
        // city for the dispatch helpers.
        request.requestBackground(city.params, new CityManagerWeatherInfoRequest.CityManagerWeatherInfoOnResponseListener() {
            @Override
            public void onRequestSuccess(CityManagerWeatherInfoResult result) {
                dispatchSuccess(CityWeatherCache.this, result, code);
            }

            @Override
            public void onRequestFail(CityManagerWeatherInfoResult result) {
                dispatchFailure(CityWeatherCache.this, city, code);
            }
        });
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Creates the entry if needed but leaves the loading flag unchanged.
     */
    public final void applyCachedResult(String code, CityManagerWeatherInfoResult cacheResult) {
        final CityWeatherData data = getOrCreateData(code);

        if (cacheResult != null && cacheResult.response != null) {
            data.setWeatherInfo(cacheResult.response.result);
        }
    }

    /**
     * Static forwarders from the request callbacks to the instance methods.
     */
    public static void dispatchSuccess(final CityWeatherCache obj,
                                       final CityManagerWeatherInfoResult result, final String cityCode) {
        obj.notifySuccess(result, cityCode);
    }

    public static void dispatchFailure(final CityWeatherCache obj,
                                       final CityRequest city, final String cityCode) {
        obj.notifyFailure(city, cityCode);
    }
}
