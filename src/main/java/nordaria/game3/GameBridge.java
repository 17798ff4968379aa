/*
 * Sends numbered actions with JSON-encoded parameters from the app to the running game, and
 * triggers game-side weather requests. Most senders build a HashMap and pass it to
 * sendNativeEvent, which calls dispatchNativeAction with blocking true. That method adds the
 * action number and an optional event id, picks the game method name, and calls the GameManager
 * callbacks on the main thread. sendNativeActionWithParams instead queues the action with the
 * session manager while the game is not visible, and then closes a weather home screen if one is
 * open. Weather updates go through the callbacks' sendRequest and are skipped while the data
 * manager is disabled.
 */
package nordaria.game3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.Module.update.GameUpdateDownload;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.UpdateWeather24Hour.UpdateWeather24HourParams;
import com.ralrazo.game.protocol.UpdateWeatherInfo.UpdateWeatherInfoParams;
import com.ralrazo.request.SystemTimeRequest.SystemTimeRequest;
import com.ralrazo.request.SystemTimeRequest.SystemTimeRequestParams;
import com.ralrazo.request.SystemTimeRequest.SystemTimeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import nordaria.account.AccountManager;
import nordaria.account.AppConfigManager;
import nordaria.weather5.CityInfo;
import nordaria.config2.DeviceInfo;
import nordaria.helper.DisplayUtil;
import nordaria.helper.SettingsPrefs;
import nordaria.util2.ActivityTracker;
import nordaria.util2.ConfigParser;
import nordaria.util2.NetworkState;
import nordaria.util2.ThreadUtils;
import nordaria.weather.WeatherHandler;
import nordaria.weather4.WeatherUpdateHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBridge {


    /**
     * Returns without sending when the data manager is disabled; otherwise pairs a new
     * WeatherHandler with empty 24-hour params and passes both to sendRequest.
     */
    public static void updateWeather24Hour() {
        if (!GameManager.getInstance().getDataManager().isEnabled()) return;
        WeatherHandler handler = new WeatherHandler();
        UpdateWeather24HourParams params = new UpdateWeather24HourParams();
        GameManager.getInstance().getCallbacks().sendRequest(handler, params);
    }

    public static void sendSoundSwitch() {
        Map<String, Object> params = new HashMap<>();
        // Sent as 1 or 0 rather than a boolean; the setting defaults to true, so with nothing
        // stored the game receives 1.
        params.put("soundSwitch", SettingsPrefs.getSettingBoolean("config_key_need_interactive_sound",
                  true)? 1 : 0);
        sendNativeEvent(null, 9, params);

    }

    public static void sendRainCardHeight(int cardHeight) {
        Map<String, Object> params = new HashMap<>();
        // Ratio of card height to game height, e.g. 300 / 1200 = 0.25. Float division means a zero
        // game height gives Infinity, or NaN when the card height is also zero, instead of
        // throwing.
        params.put("rainCardHeightRate", (float) cardHeight / (float) GameManager.getInstance().getGameHeight());
        sendNativeEvent(null, 3, params);

        Log.d("EgretNative", "gameHeight:" + GameManager.getInstance().getGameHeight() + "  cardHeight:" + cardHeight + "  rate:" + params.get("rainCardHeightRate"));

    }

    public static void sendActionLabel(Context context, int actionId, String actionLabel) {
        Map<String, Object> params = new HashMap<>();
        params.put("actionId", String.valueOf(actionId));
        params.put("label", actionLabel);
        // Unlike the other senders, this dispatches with blocking false, and the action id goes
        // out as a string.
        dispatchNativeAction(null, 28, params, false);

    }

    public static void sendHeightRate(Context context) {
        Map<String, Object> params = new HashMap<>();
        // Screen height in pixels over game height, e.g. 2400 / 1200 = 2.0.
        params.put("heightRate", (
                (float) DisplayUtil.getHeightPixels(context)) / (float) GameManager.getInstance().getGameHeight());
        sendNativeEvent(null, 2, params);

    }

    public static void updateWeatherInfo() {
        if (!GameManager.getInstance().getDataManager().isEnabled()) return;
        WeatherUpdateHandler handler = new WeatherUpdateHandler();
        UpdateWeatherInfoParams params = new UpdateWeatherInfoParams();
        GameManager.getInstance().getCallbacks().sendRequest(handler, params);
    }

    public static void sendGameData() {
        // Sends the stored game data JSON back to the game as action 6, with a protocol version
        // added; an empty setting yields a map holding only the version and the action number.
        String gameData = SettingsPrefs.getSettingString("CONFIG_KEY_GAME_DATA", "");
        Map<String, Object> params;
        if (!TextUtils.isEmpty(gameData)) {
            // Gson fills an untyped map with Double for numbers, so a stored 3 arrives as 3.0.
            params = new Gson().fromJson(gameData, new TypeToken<Map<String, Object>>() {}.getType());
        } else {
            params = new HashMap<>();
        }
        params.put("nativeProtocolVersion", 1);
        GameCall result = sendNativeEvent(null, 6, params);
        // The result is non-null only when this ran on the main thread; from another thread the
        // send is posted and nothing is dispatched back here.
        if (result != null) {
            GameManager.getInstance().getCallbacks().dispatchResult(result);
        }
    }

    public static void sendDeviceInfo(boolean isPreload) {
        Map<String, Object> params = new HashMap<>();
        // Values mix types: mt and firmwareVersionCode are strings, applyPreloadPath is a boolean
        // and the rest come straight from DeviceInfo.
        params.put("mt", "4");
        params.put("model", DeviceInfo.model);
        params.put("firmwareVersion", DeviceInfo.osVersion);
        params.put("firmwareVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("applyPreloadPath", isPreload);
        params.put("appVersionName", DeviceInfo.versionName);
        params.put("appVersionCode", DeviceInfo.versionCode);
        sendNativeEvent(null, 23, params);
    }

    public static void sendNativeAction1314() {
        sendNativeAction(1314);
    }

    public static void sendTabIndex(int index) {
        Map<String, Object> params = new HashMap<>();
        params.put("tabIndex", index);
        sendNativeActionWithParams(1312, params);

    }

    public static void sendNativeAction1305() {
        sendNativeAction(1305);
    }

    public static void sendNativeAction1306() {
        sendNativeAction(1306);
    }

    public static void sendNativeAction1308() {
        sendNativeAction(1308);
    }

    public static void sendNativeAction1307() {
        sendNativeAction(1307);
    }

    public static void sendNativeAction4() {
        sendNativeAction(4);
    }

    public static void sendNativeAction1304() {
        // This and the other direct sendNativeEvent wrappers skip the visibility check, never
        // queue and never close the weather home screen, unlike sendNativeAction.
        sendNativeEvent(null, 1304, null);
    }

    public static void sendNativeAction1303() {
        sendNativeAction(1303);
    }

    public static void sendLeaveClothesFailed() {
        Map<String, Object> params = new HashMap<>();
        // Same action number as sendNativeAction1303, but carries this flag instead of no params.
        params.put("LeaveClothesIfFailed", true);
        sendNativeActionWithParams(1303, params);
    }

    public static void closeWeatherHomeIfShown() {
        // Finishes only the first matching activity found, then stops looking.
        for (Activity activity : ActivityTracker.getActivities()) {
            if (activity instanceof UIWeatherHomeAty) {
                ActivityTracker.finishActivity(activity, false, true);
                break;
            }
        }
    }

    public static void sendNativeAction1311() {
        sendNativeAction(1311);
    }

    public static void sendSystemTime() {
        // Skipped entirely when the game is not running; the time reaches the game from the
        // listener, not through a return value.
        if (!GameManager.getInstance().getCallbacks().isRunning()) return;
        SystemTimeRequestParams params = new SystemTimeRequestParams();
        new SystemTimeRequest().requestBackground(params, new SystemTimeRequest.SystemTimeOnResponseListener() {

            // Set by whichever callback fires, just before sendCurrentTime reads it.
            public long currentTime;

            public final void sendCurrentTime() {
                Map<String, Object> params = new HashMap<>();
                params.put("currentTime", currentTime);
                GameBridge.sendNativeEvent(null, 1005, params);

            }

            @Override
            public void onRequestFail(SystemTimeResult result) {
                // Falls back to the device clock, already in milliseconds.
                currentTime = System.currentTimeMillis();
                sendCurrentTime();
            }

            @Override
            public void onRequestSuccess(SystemTimeResult result) {
                // The server timestamp is in seconds and is scaled to milliseconds, e.g. 5 becomes
                // 5000; the long literal makes the multiplication long.
                currentTime = result.response.timestamp * 1000L;
                sendCurrentTime();
            }
        });
    }

    public static void sendNativeAction3001() {
        sendNativeEvent(null, 3001, null);
    }

    public static void sendNativeAction1309() {
        sendNativeAction(1309);
    }

    public static void sendNativeAction(int action) {
        sendNativeActionWithParams(action, null);
    }

    /**
     * When the game session is visible the action goes out now; otherwise the session manager
     * stores the action number and params for later. The weather home screen is closed in both
     * cases.
     */
    public static void sendNativeActionWithParams(int action, Map<String, Object> params) {
        if (GameManager.getInstance().getSessionManager().isVisible()) {
            sendNativeEvent(null, action, params);
        } else {
            GameManager.getInstance().getSessionManager().queueRequest(action, params);
        }
        closeWeatherHomeIfShown();
    }

    public static void sendAccelerateAward() {
        Map<String, Object> params = new HashMap<>();
        // Requires a loaded app config response with a joyAward, since both are read without a
        // null check.
        params.put("accelerate", AppConfigManager.getInstance().getResponse().joyAward.accelerate);
        sendNativeEvent(null, 19, params);
    }

    public static void sendDownloadList(List<GameUpdateDownload.GameDownloadTask> downloadTasks) {
        // A null list sends nothing, while an empty list is still sent.
        if (downloadTasks == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("downloadList", downloadTasks);
        sendNativeEvent(null, 27, params);
    }

    public static void sendUpdateState(int state) {
        Map<String, Object> params = new HashMap<>();
        params.put("updateState", state);
        sendNativeEvent(null, 25, params);
    }

    public static void sendNativeAction1110() {
        sendNativeEvent(null, 1110, null);
    }

    public static void sendNativeAction16() {
        sendNativeEvent(null, 16, null);
    }

    public static void sendUserId() {
        Map<String, Object> params = new HashMap<>();
        // Sends -1 when there is no login info.
        params.put("userID",
                AccountManager.getInstance().getLoginInfo() != null ?
                        AccountManager.getInstance().getLoginInfo().userId : -1L);
        sendNativeEvent(null, 1201, params);
    }

    public static void sendNativeAction1202() {
        sendNativeEvent(null, 1202, null);
    }

    public static void sendNativeAction8() {
        sendNativeEvent(null, 8, null);
    }

    public static void sendNativeAction1204() {
        sendNativeEvent(null, 1204, null);
    }

    public static GameCall sendNativeEvent(String eventId, int action, Map<String, Object> params) {
        return dispatchNativeAction(eventId, action, params, true);
    }

    /**
     * The params map passed in is modified in place: action is added, and eventID too for a
     * non-empty eventId. With an eventId the game method is nativeActionEventID, otherwise
     * nativeActionOne.
     */
    public static GameCall dispatchNativeAction(String eventId, int action, Map<String, Object> params, boolean blocking) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        String methodName;
        if (!TextUtils.isEmpty(eventId)) {
            params.put("eventID", eventId);
            methodName = "nativeActionEventID";
        } else {
            methodName = "nativeActionOne";
        }
        // On the main thread the call is made directly and its GameCall returned. Elsewhere it is
        // posted to the main thread and null returns at once, so callers cannot rely on a result.
        if (NetworkState.isMainThread()) {
            return GameManager.getInstance().getCallbacks().dispatchAction(action,
                    ConfigParser.toJsonString(params), methodName, blocking);
        }
        // Copies are needed because params and methodName are reassigned above, and a lambda may
        // only capture effectively final locals.
        Map finalParams = params;
        String finalMethodName = methodName;
        ThreadUtils.runOnMainThread(() -> GameManager.getInstance().getCallbacks().dispatchAction(action,
                ConfigParser.toJsonString(finalParams), finalMethodName, blocking));
        return null;
    }

    public static void sendSoundNumber(int number) {
        Map<String, Object> params = new HashMap<>();
        params.put("soundNumber", number);
        sendNativeEvent(null, 15, params);
    }

    public static void sendNativeAction1310() {
        sendNativeAction(1310);
    }

    public static void sendNativeAction1() {
        sendNativeEvent(null, 1, null);
    }

    public static void updateWeather(CityInfo cityInfo) {
        // Sets the city first, then issues both requests; each request still returns early when
        // the data manager is disabled.
        GameManager.getInstance().getDataManager().setWeatherPage(cityInfo);
        updateWeather24Hour();
        updateWeatherInfo();
    }

}
