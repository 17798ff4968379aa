/*
 * Main weather card. It extends WeatherEntity and nests the data for wind and humidity, tomorrow's
 * weather, a top icon ad, and the night flag.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class NewWeatherEntity extends WeatherEntity {

    public AdEntity topIconAd;
    public boolean isNight;
    public WeatherEntity weather;
    public WetWindEntity windHumidity;
    public TomorrowWeatherEntity tomorrow;
    public String bgAdUrl;
    public String nordaRiaPid;
    public List<String> guideSort;
    public int weatherIconId;

}
