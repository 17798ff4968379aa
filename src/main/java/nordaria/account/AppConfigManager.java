/*
 * Holds the app configuration response as a process-wide singleton, starting from the copy saved
 * in settings or, if none is saved, from a built-in JSON default. A background fetch replaces the
 * response only when it succeeds, and then writes it back to settings as JSON so the next start
 * reads the new copy.
 */
package nordaria.account;

import android.text.TextUtils;

import com.ralrazo.request.AppConfigRequest.AppConfigRequest;
import com.ralrazo.request.AppConfigRequest.AppConfigRequestParams;
import com.ralrazo.request.AppConfigRequest.AppConfigResult;
import com.google.gson.Gson;

import nordaria.helper.SettingsPrefs;

public class AppConfigManager {

    public AppConfigRequestParams requestParams;
    public AppConfigRequest request;
    public AppConfigResult.Response response;

    /**
     * Settings key under which the serialized response is read at construction and written after a
     * successful fetch.
     */
    private String KEY = "appConfig";
    public AppConfigManager() {
        this.requestParams = new AppConfigRequestParams();
        this.request = new AppConfigRequest();
        String value = SettingsPrefs.getSettingString(KEY, "");
        if(TextUtils.isEmpty(value)) {
            value = "{\n" +
                    "    \"adConfig\": {\n" +
                    "        \"loading\": {\n" +
                    "            \"nordaRiaPid\": \"YOUR_LOADING_AD_PID\"\n" +
                    "        },\n" +
                    "        \"popup\": {\n" +
                    "            \"nordaRiaPid\": \"YOUR_POPUP_AD_PID\"   \n" +
                    "        }\n" +
                    "    }\n" +
                    "}";
        }
        Gson gson = new Gson();
        // Gson maps the JSON onto the response type; the built-in default gives ad ids for the
        // loading and popup slots.
        response = gson.fromJson(value, AppConfigResult.Response.class);
    }

    /**
     * Lazy holder idiom: the instance, and its read of settings, is created on the first access to
     * InstanceHolder.
     */
    public static AppConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static AppConfigManager instance = new AppConfigManager();
    }

    public AppConfigResult.Response getResponse() {
        return response;
    }

    public void fetchConfig() {
        request.requestBackground(requestParams, new AppConfigRequest.AppConfigOnResponseListener() {
            @Override
            public void onRequestSuccess(AppConfigResult appConfigResult) {
                response = appConfigResult.response;
                Gson gson = new Gson();
                String value = gson.toJson(response);
                SettingsPrefs.putSettingString(KEY, value);
            }

            // A failed fetch keeps the response already held and does not retry.
            @Override
            public void onRequestFail(AppConfigResult appConfigResult) {
                // do nothing
            }
        });
    }
}
