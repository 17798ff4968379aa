package com.ralrazo.UI;

import android.content.Context;

import com.google.gson.Gson;

import nordaria.helper.SettingsPrefs;
import nordaria.weather2.HttpToolKit;

public class AppConfig {

    public static final String FIRST_OPEN_TIME_KEY = "first_open_time_key"; // 首次冷启动时间

    private static AppConfig instance;

    public boolean SHOW_VERSION_GUIDE = true;
    public boolean RECOMMEND_APP_AFTER_GUIDE = true;
    public boolean DISABLE_UPDATE_ONE_MONTH = false;
    public boolean DISABLE_UPDATE_FOREVER = false;
    public int DISABLE_LOADING_DAY = 0;
    public boolean VERSION_FOR_91DESK = false;
    public boolean VERSION_FOR_91DESK_CHANGE_STYLE = false; // 控制切换两套皮肤

    public boolean DISABLE_SHARE = false;

    public int DISABLE_AD_DAY = 0; // 禁用广告的时间天数

    public String URL_PERMISSIONS = "https://assets.example/weather/sprite/permissions.html";
    public String URL_PRIVACY_POLICY = "https://assets.example/weather/sprite/privacy_policy.html";

    public String URL_TERMS_OF_SERVICE = "https://assets.example/weather/sprite/terms_of_service.html";

    public String URL_CLOSE_ACCOUNT_AGREEMENT = "https://portal.example/static/app/jlgame/logout.html";

    public String CONSUMER_AGREEMENT = "https://assets.example/weather/sprite/consumer_agreement.html";

    public String SIMAPLE_WEATHER_URL = "http://portal.example/static/app/hlrl/sprite.html";
    // 应用皮肤配置 0: 正式版，1: 轻巧版
    public static final int THEME_STYLE_MAIN = 0;
    public static final int THEME_STYLE_LIGHT = 1;
    public int THEME_STYLE = THEME_STYLE_LIGHT;

    public AppConfig() {
    }


    public static AppConfig GetInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    // 是分支版本
    public static boolean isPackageBranchVer(Context context) {
        return !context.getPackageName().equals("com.ralrazo.UI");
    }

    // 是轻巧版
    public static boolean isLightVer() {
        return GetInstance().THEME_STYLE == THEME_STYLE_LIGHT;
    }

    public static void loadAppConfig(String jsonConfig) {
        try {
            instance = new Gson().fromJson(jsonConfig, AppConfig.class);
        } catch (Exception e) {
            instance = new AppConfig();
        }
        instance.VERSION_FOR_91DESK_CHANGE_STYLE = true;
    }

    public String getCloseAccountAgreement() {
        return URL_CLOSE_ACCOUNT_AGREEMENT + "?cAct=4";
    }

    public String getConsumerAgreement() {
        return CONSUMER_AGREEMENT + "?cAct=4";
    }

    public String getUrlPermissions() {
        return URL_PERMISSIONS + "?cAct=4";
    }

    public String getUrlPrivacyPolicy() {
        return URL_PRIVACY_POLICY + "?cAct=4";
    }

    public String getUrlSimpleWeather() {
        return SIMAPLE_WEATHER_URL + "?cAct=4";
    }

    public String getUrlTermsOfService() {
        return URL_TERMS_OF_SERVICE + "?cAct=4";
    }

    public boolean isNeedShowAd() {

        if (DISABLE_AD_DAY < 1) {
            return true;
        }

        long firstOpenTime = SettingsPrefs.getSettingLong(FIRST_OPEN_TIME_KEY, 0);

        if (firstOpenTime == 0) {
            return false;
        } else {
            return (System.currentTimeMillis() - firstOpenTime) > DISABLE_AD_DAY * 24L * 3600 * 1000;
        }
    }


    public void onOpenApp(Context context) {
        if (HttpToolKit.isNetworkAvailable(context)) {
            long firstOpenTime = SettingsPrefs.getSettingLong(FIRST_OPEN_TIME_KEY, 0);
            if (firstOpenTime == 0) {
                SettingsPrefs.putSettingLong(FIRST_OPEN_TIME_KEY, System.currentTimeMillis());
            }
        }
    }
}
