package com.ralrazo.UI.weather.bean;

/**
 * Humidity and wind card (CARD_TYPE_WET_AND_WIND), filled by Gson.
 */
public class WetWindEntity extends BaseWeatherEntity {

    public String humidity;
    public String windDirection;
    public String windScale;
}
