/*
 * Multi-day air quality card: a title and a description, plus one item per day with its AQI value,
 * color and date labels.
 */
package com.ralrazo.UI.weather.bean;

import java.util.List;

public class DaysAqiEntity extends BaseWeatherEntity {

    public String title;
    public String description;
    public List<AQI_Item> items;
    public boolean isDetail;

    public static class AQI_Item {
        public String title;
        public String date;
        public String dateName;
        public int aqi;
        public String color;
    }

}
