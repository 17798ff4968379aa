/*
 * Parameters for a generic request: target url, post body or query values, and method and
 * encryption options.
 */
package com.ralrazo.game.protocol.CommonRequest;

import com.ralrazo.game.protocol.BaseGameParams;

import java.util.Map;

/**
 * 通用请求
 */
public class CommonRequestParams extends BaseGameParams {//继承BaseGameParams

    public int requestBodyType = 0;
    public boolean requestByGet;
    /**
     *当前请求的地址
     */
    public String url;
    /**
     *post请求的内容
     */
    public String postBody;
    /**
     * get请求带的数据
     */
    public Map<String, String> urlParams;

    /**
     * requestMethod and needCrypt are boxed and can be null when absent, unlike requestByGet,
     * which defaults to false.
     */
    public Integer requestMethod;

    /**
     *
     * 是否需要加密
     */
    public Boolean needCrypt;
}
