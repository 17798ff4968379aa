/*
 * Lazily creates a single ProxiedHurlStack on the first getHttpStack call, stores it in a volatile
 * static field and returns that same instance on later calls.
 */
package com.ralrazo.request;

import com.android.volley.toolbox.HttpStack;

/**
 * 测试版的工具类
 */
public class TestRequestUtil {

    /**
     * 测试模式
     */
    public static final boolean TEST_MODE = false;
    /**
     * 调试代理IP
     */
    public static final String PROXY_IP = "172.17.152.139";
    private static volatile HttpStack httpStack;

    public static HttpStack getHttpStack() {
        if (httpStack == null) {
            //代理请求
            httpStack = new com.ralrazo.request.ProxiedHurlStack();
        }
        return httpStack;
    }

}
