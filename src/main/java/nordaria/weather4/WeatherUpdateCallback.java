/*
 * Reports a weather update's outcome: either the failing request result or the built weather info.
 */
package nordaria.weather4;

import com.ralrazo.game.protocol.UpdateWeatherInfo.UpdateWeatherInfoResult;
import com.ralrazo.request.RequestResult;

public interface WeatherUpdateCallback {
    void onRequestFail(RequestResult requestResult);

    void onRequestSuccess(UpdateWeatherInfoResult updateWeatherInfoResult);
}
