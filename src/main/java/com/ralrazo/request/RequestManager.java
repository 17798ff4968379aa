package com.ralrazo.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ralrazo.request.ExternRequest.StringRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求队列：持有 Volley 队列、HttpStack 和会话 cookie
 */
public class RequestManager {

    /**
     * System property "host:port" of a stand-in server. When it is set, every request url keeps
     * its path and query and goes to http://host:port instead of its own host.
     */
    public static final String STAND_IN_SERVER = "tq.standin";

    private static final String SET_COOKIE = "Set-Cookie";
    private static final String COOKIE = "Cookie";

    private RequestQueue requestNormalQueue;
    private volatile String sessionCookie = "";

    private static class InstanceHolder {
        private static final RequestManager instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds the queue once, on the application context.
     */
    public synchronized void init(Context context) {
        if (requestNormalQueue != null) {
            return;
        }
        HttpStack httpStack;
        if (TestRequestUtil.TEST_MODE && TextUtils.isEmpty(System.getProperty(STAND_IN_SERVER))) {
            httpStack = TestRequestUtil.getHttpStack();
        } else {
            httpStack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return toStandIn(originalUrl);
                }
            });
        }
        requestNormalQueue = Volley.newRequestQueue(context.getApplicationContext(), httpStack);
    }

    /**
     * The url to open: unchanged, or on the stand-in server when STAND_IN_SERVER is set.
     */
    public static String toStandIn(String url) {
        String standIn = System.getProperty(STAND_IN_SERVER);
        if (TextUtils.isEmpty(standIn)) {
            return url;
        }
        try {
            return "http://" + standIn + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public RequestQueue getRequestNormalQueue() {
        return requestNormalQueue;
    }

    public void addRequest(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(BaseRequest.REQUEST_TIME_OUT * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestNormalQueue.add(request);
    }

    /**
     * The session rides on the cookie that each StringRequest adds to its own headers, so the
     * queue needs no check of its own.
     */
    public void addRequestWithoutSessionCheck(Request<?> request) {
        addRequest(request);
    }

    /**
     * Requests under /api/user/; the login check has already been made by BaseRequest.
     */
    public void addUserRequest(StringRequest request) {
        addRequest(request);
    }

    /**
     * Keeps the cookie (name=value, without its attributes) that the server sets.
     */
    public void checkSessionCookie(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        String setCookie = headers.get(SET_COOKIE);
        if (!TextUtils.isEmpty(setCookie)) {
            int end = setCookie.indexOf(';');
            sessionCookie = end >= 0 ? setCookie.substring(0, end) : setCookie;
        }
    }

    public void addSessionCookie(Map<String, String> headers) {
        String cookie = sessionCookie;
        if (!TextUtils.isEmpty(cookie)) {
            headers.put(COOKIE, cookie);
        }
    }
}
