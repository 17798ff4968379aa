package com.nd.android.snsshare;

import android.support.annotation.Keep;

/**
 * 分享小程序 model
 */

@Keep
public class MiniProgram {
    /**
     * 小程序原始 id
     */
    public String originId;

    /**
     * 小程序 页面路径
     */
    public String path;

    /**
     * 小程序 类型
     */
    public Integer type;

    /**
     * 是否使用带 shareTicket 的转发
     */
    public Boolean withShareTicket;

    /**
     * 小程序 分享 title
     */
    public String title;

    /**
     * 小程序图片
     */
    public String icon;
}
