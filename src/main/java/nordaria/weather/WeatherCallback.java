/*
 * Reports a weather fetch: onFailure with a request status, or onSuccess with the assembled
 * 24-hour result.
 */
package nordaria.weather;

import com.ralrazo.game.protocol.UpdateWeather24Hour.UpdateWeather24HourResult;
import com.ralrazo.request.RequestResult;

public interface WeatherCallback {
    void onFailure(RequestResult result);
    void onSuccess(UpdateWeather24HourResult result);
}
