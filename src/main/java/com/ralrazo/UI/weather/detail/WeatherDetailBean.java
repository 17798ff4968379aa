package com.ralrazo.UI.weather.detail;

/**
 * Model of a day-detail page; BottomView shows its bottom items, one title and value each.
 */
public class WeatherDetailBean {

    public static class DetailBottomItem {
        public String title;
        public String text;
    }
}
