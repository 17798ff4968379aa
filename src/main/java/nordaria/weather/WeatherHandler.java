/*
 * Answers game action 1004 with a 24-hour weather list built from cached Items_Type_300 data in
 * the GameManager data manager. fetchWeather first requests the server time in the background.
 * Either outcome stores a millisecond timestamp and calls sendResult, which turns each cached item
 * into a SubArray and reports through WeatherCallback. handle wraps a failure in
 * GameRequestFailResult and passes a success straight to the GameCallback.
 */
package nordaria.weather;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.UpdateWeather24Hour.UpdateWeather24HourParams;
import com.ralrazo.game.protocol.UpdateWeather24Hour.UpdateWeather24HourResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_300;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.SystemTimeRequest.SystemTimeRequest;
import com.ralrazo.request.SystemTimeRequest.SystemTimeRequestParams;
import com.ralrazo.request.SystemTimeRequest.SystemTimeResult;

import nordaria.calendar.CommonUtils;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import java.util.ArrayList;

public class WeatherHandler extends BaseGameHandler {
    @Override
    public int getAction() {
        return 1004;
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        // The cast requires params from parseParams, and fetchWeather does not otherwise read
        // them.
        fetchWeather((UpdateWeather24HourParams) params, new WeatherCallback() {
            @Override
            public void onFailure(RequestResult result) {
                callback.onResult(new GameRequestFailResult().setStatus(result));
            }

            @Override
            public void onSuccess(UpdateWeather24HourResult result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public UpdateWeather24HourParams parseParams(String jsonParams) {
        return gson.fromJson(jsonParams, UpdateWeather24HourParams.class);
    }

    public void fetchWeather(UpdateWeather24HourParams params, final WeatherCallback callback) {
        SystemTimeRequestParams requestParams = new SystemTimeRequestParams();
        new SystemTimeRequest().requestBackground(requestParams, new SystemTimeRequest.SystemTimeOnResponseListener() {
            // Set by whichever request callback fires, always before that callback calls
            // sendResult.
            public long timestamp;

            public final void sendResult() {
                Items_Type_300 infos = (Items_Type_300) GameManager.getInstance().getDataManager().findItem(Items_Type_300.class);
                // Missing cached data leads to onFailure(null), which handle() passes on as
                // GameRequestFailResult.setStatus(null).
                if (infos == null || infos.items == null) {
                    callback.onFailure(null);
                    return;
                }

                UpdateWeather24HourResult result = new UpdateWeather24HourResult();
                result.status = 0;
                result.currentTime = timestamp;
                result.subArray = new ArrayList<>();
                // Produces one SubArray per cached item in cached order, so an empty items list
                // still gives status 0 with an empty subArray.
                for (Items_Type_300.Items info : infos.items) {
                    // result.new SubArray() is required because SubArray is an inner class bound
                    // to this result instance.
                    UpdateWeather24HourResult.SubArray subArray = result.new SubArray();
                    subArray.climate = info.climate;
                    subArray.temp = info.temp;
                    // getTime converts the parsed datetime to epoch milliseconds, the same unit as
                    // currentTime.
                    subArray.time = CommonUtils.parseDateLoose(info.datetime).getTime();

                    result.subArray.add(subArray);
                }

                callback.onSuccess(result);
            }

            @Override
            public void onRequestFail(SystemTimeResult s) {
                // When the time request fails, the device clock is used instead so the weather
                // list is still sent.
                timestamp = System.currentTimeMillis();
                sendResult();
            }

            @Override
            public void onRequestSuccess(SystemTimeResult s) {
                // The server value is treated as seconds and scaled to milliseconds, so 1234
                // becomes 1234000, matching the unit of System.currentTimeMillis in the failure
                // branch.
                timestamp = s.response.timestamp * 1000L;
                sendResult();
            }
        });
    }
}
