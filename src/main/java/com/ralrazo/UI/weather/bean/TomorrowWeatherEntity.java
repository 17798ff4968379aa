package com.ralrazo.UI.weather.bean;

/**
 * Tomorrow's weather card (CARD_TYPE_TOMORROW_WEATHER), filled by Gson.
 */
public class TomorrowWeatherEntity extends BaseWeatherEntity {

    public String dateName;
    public String temp;
    public String climate;
}
