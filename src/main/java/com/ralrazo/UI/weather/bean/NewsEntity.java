package com.ralrazo.UI.weather.bean;

import com.ralrazo.UI.news.bean.NewsCardInfo;

import java.util.List;

/**
 * One page of a news feed, filled by Gson: its cards and the URL of the next page (empty on the
 * last page).
 */
public class NewsEntity {

    public List<NewsCardInfo> items;
    public String nextPage;
}
