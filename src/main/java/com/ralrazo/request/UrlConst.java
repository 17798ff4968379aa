/*
 * Keeps the request host and award type names, and builds URLs from a format plus a device id or
 * with an added time tag.
 */
package com.ralrazo.request;

import android.text.TextUtils;

/**
 * 网络请求url
 */
public class UrlConst {

    public static String URL_HOST = "http://tq.calendar.example";//请求域名

    public static final String AWARD_TYPE_JOY = "joyAward";
    public static final String AWARD_TYPE_VIDEO = "videoAward";
    public static final String AWARD_TYPE_game = "gameAward1";

    public static String getAwardUrl(String awardUrlFormat, String deviceId) {
        // A format starting with '%' is returned unchanged; otherwise the device id fills its
        // placeholder, so id=%s with device abc gives id=abc.
        if (awardUrlFormat.indexOf('%') == 0) {
            return awardUrlFormat;
        }
        return String.format(awardUrlFormat, deviceId);
    }

    /**
     * 获取带时间戳的Url
     *
     * @param url 指定Url
     */
    public static String getUrlAddTimeTag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        //url添加时间戳
        StringBuffer sb = new StringBuffer(url);
        // page.html gets ?_time_tag= plus the current milliseconds, while page.html?x=1 gets
        // &_time_tag= instead.
        if (sb.indexOf("?") == -1) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append("_time_tag=").append(System.currentTimeMillis());
        url = sb.toString();
        return url;
    }

    /**
     * 获取Url地址
     */
    public static String getUrlByAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return "";
    }
}
