/*
 * Weather card data that Gson maps from JSON: warnings, PM info, a summary, today's weather,
 * current conditions, and background info with a static image and a dynamic animation. The nested
 * classes only hold values and do no work.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.WarningBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherEntity extends BaseWeatherEntity {

    public String icoUrl;
    public WarningBean warning;

    public PMInfo pm;


    public WeatherSummary summary;
    public WeatherToday today;
    public WeatherInfo now;

    public WeatherBgInfo bg;

    @Expose(deserialize = false)
    public String state;

    public static class WeatherToday {
        public String dateName;
        public String temp;
        public String climate;
    }

    public static class WeatherSummary {
        public RightInfo right;
        public LeftInfo left;

        public static class LeftInfo {
            public String yi;
            public String ji;
        }

        public static class RightInfo {
            public String date;
            public String sysdate;
            public int gmt;

        }
    }


    public static class WeatherInfo {
        public String temp;
        public DescInfo desc;

        public static class DescInfo {
            public String title;
            public String forecast;
            public String text;
        }
    }

    public static class AdStat {
        public String label;
    }


    public static class PMInfo {
        public String text;
        public String act;
        public WarningBean.IconInfo icon;
    }

    /**
     * Static nested classes do not inherit Serializable from the outer class, so these background
     * types declare it themselves.
     */
    public static class WeatherBgInfo implements Serializable {
        public int climeId;
        public DynamicWeatherInfo ae;
        /**
         * The JSON key "static" is a Java keyword, so it is mapped to bgImg here.
         */
        @SerializedName(value = "static")
        public StaticWeatherInfo bgImg;
    }

    public static class StaticWeatherInfo implements Serializable {
        public String fuzzy;
        public String clear;
    }


    public static class DynamicWeatherInfo implements Serializable {
        public String version;
        public String background;
        public String icon;
        public String name;
        public String downAct;
        public int type;
        public int id;
    }
}
