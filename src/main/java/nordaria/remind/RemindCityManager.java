package nordaria.remind;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityRequest;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityRequestParams;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityResult;

import nordaria.config2.DeviceInfo;
import nordaria.helper.SettingsPrefs;

/**
 * Keeps the reminder city in the settings and tells the push server about it: the chosen city
 * code, or for the located city the code the last location found.
 */
public class RemindCityManager {

    private static final String KEY_NAME = "remind_city_name";
    private static final String KEY_AUTO = "remind_city_auto";
    private static final String KEY_PUSH_TYPE = "remind_city_push_type";
    private static final String KEY_CURRENT = "remind_city_current";

    public static RemindCity loadCity() {
        RemindCity city = new RemindCity();
        city.setName(SettingsPrefs.getSettingString(KEY_NAME, ""));
        city.setAuto(SettingsPrefs.getSettingBoolean(KEY_AUTO, false));
        city.saveCity(SettingsPrefs.getSettingString(KEY_PUSH_TYPE, ""));
        return city;
    }

    /**
     * Stores the reminder and sends it when it differs from the stored one. Null clears it.
     */
    public static void applyCity(RemindCity city) {
        if (city == null) {
            SettingsPrefs.removeSettings(KEY_NAME, KEY_AUTO);
            return;
        }
        RemindCity stored = loadCity();
        boolean changed = stored.isAuto() != city.isAuto()
                || !TextUtils.equals(stored.getName(), city.getName())
                || (city.getPushType() != null && !TextUtils.equals(stored.getPushType(), city.getPushType()));
        if (!changed) {
            return;
        }
        SettingsPrefs.putSettingString(KEY_NAME, city.getName());
        SettingsPrefs.putSettingBoolean(KEY_AUTO, city.isAuto());
        if (city.getPushType() != null) {
            SettingsPrefs.putSettingString(KEY_PUSH_TYPE, city.getPushType());
        }
        syncCity();
    }

    /**
     * The city code the location found. A located reminder moves with it.
     */
    public static void setCurrentCity(String cityCode) {
        if (TextUtils.equals(cityCode, SettingsPrefs.getSettingString(KEY_CURRENT, ""))) {
            return;
        }
        SettingsPrefs.putSettingString(KEY_CURRENT, cityCode);
        if (loadCity().isAuto()) {
            syncCity();
        }
    }

    /**
     * Sends the stored reminder; nothing is sent while no city is known for it.
     */
    public static void syncCity() {
        RemindCity city = loadCity();
        final String situs = city.isAuto() ? SettingsPrefs.getSettingString(KEY_CURRENT, "") : city.getName();
        if (TextUtils.isEmpty(situs)) {
            return;
        }
        ApplyReminderCityRequestParams params = new ApplyReminderCityRequestParams();
        params.setPushType(city.getPushType());
        params.jsonPostParams.situs = situs;
        params.jsonPostParams.locationTag = city.isAuto() ? "1" : "0";
        params.jsonPostParams.uid = DeviceInfo.userId;
        new ApplyReminderCityRequest().requestBackground(params, new ApplyReminderCityRequest.ApplyReminderCityOnResponseListener() {
            @Override
            public void onRequestSuccess(ApplyReminderCityResult result) {
                Log.d("RemindCity", "reminder city sent: " + situs);
            }

            @Override
            public void onRequestFail(ApplyReminderCityResult result) {
                // The next apply, location change or start sends it again.
                Log.w("RemindCity", "reminder city not sent: " + (result == null ? "" : result.status));
            }
        });
    }
}
