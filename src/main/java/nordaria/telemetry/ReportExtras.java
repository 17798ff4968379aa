package nordaria.telemetry;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.DeviceInfo;

/**
 * Fields a start-up report carries when no stored logins are waiting: the current start-up as its
 * only login.
 */
public class ReportExtras {

    public static void append(JSONObject json) throws JSONException {
        JSONObject login = new JSONObject();
        login.put("Time", System.currentTimeMillis());
        if (!TextUtils.isEmpty(AnalyticsConfig.userId)) {
            login.put("Uid", AnalyticsConfig.userId);
        }
        login.put("NetMode", DeviceInfo.getNetworkType());
        login.put("ReInstall", json.optInt("ReInstall", 0));
        json.put("Logins", new JSONArray().put(login));
    }
}
