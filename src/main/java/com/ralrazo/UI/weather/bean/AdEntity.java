/*
 * Describes an ad card for the weather feed: the items it shows, its placement ids, its layout row
 * and style, a display limit with a time window, and close-expiry info. It inherits a card type
 * and city from BaseWeatherEntity.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.TitleEntiy;

import java.util.ArrayList;

public class AdEntity extends BaseWeatherEntity {

    public ArrayList<AdItem> items;
    public String backgroundLogo;//背景
    public String id;
    public int row;
    public String nordaRiaPid;
    public int style;
    public CloseInfo close;
    public boolean shouldRefresh;
    public String placeId;
    public TitleEntiy cardtitle;


    public int src;

    public int maxCount;//最大显示个数
    public String beginTime;//开始时间
    public String endTime;//结束时间


    public String fetchUrl;


    public static class CloseInfo {
        public long expireIn; // 过期时间
    }

}
