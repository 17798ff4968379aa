/*
 * Common base for weather feed cards. type holds one of the CARD_TYPE codes and tells which card
 * an entry is, while cityCode and cityName tie it to a city. Because it implements Serializable,
 * every non-transient field added by a subclass must also be serializable for default Java
 * serialization to work.
 */
package com.ralrazo.UI.weather.bean;

import java.io.Serializable;

public class BaseWeatherEntity implements Serializable {


    /**
     * Each code must stay unique, since type alone identifies the card. The values mostly come in
     * groups of hundreds, but 10001 and 100001 stand outside those groups.
     */
    public static final int CARD_TYPE_WEATHER = 100;
    public static final int CARD_TYPE_WET_AND_WIND = 101;
    public static final int CARD_TYPE_WEATHER_MAIN = 110;//主卡
    public static final int CARD_TYPE_WEATHER_MAIN_2019 = 111;//主卡

    public static final int CARD_TYPE_SHORT_TERM_RAIN_FALL = 120;//短临降水

    public static final int CARD_TYPE_DAYS_AQI = 130;//多日空气质量
    public static final int CARD_TYPE_DAYS_INDEX = 140;//多日指数
    public static final int CARD_TYPE_WEATHER_INDEX = 141;//综合指数

    public static final int CARD_TYPE_TOMORROW_WEATHER = 201;//明日天气
    public static final int CARD_TYPE_DAYS_WEATHER = 200;//多日天气
    public static final int CARD_TYPE_24HOURS = 300;//24小时


    public static final int CARD_TYPE_24_HOUR_AQI = 10001;//24小时空气质量

    public static final int CARD_TYPE_AD = 600;//广告-信息流
    public static final int CARD_TYPE_AD_NOTICE = 602;//广告-通告

    public static final int CARD_TYPE_INDEX_LIVING = 400;//生活指数
    public static final int CARD_TYPE_NEWS = 700;//新闻
    public static final int CARD_TYPE_NEWS_LIST = 701;//新闻列表
    public static final int CARD_TYPE_LOCAL_HOMEPAGE_BANNER = 100001;//本地首页横幅


    /**
     * Holds one of the CARD_TYPE values above.
     */
    public int type;
    public String cityCode;
    public String cityName;

}
