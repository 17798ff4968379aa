/*
 * Base class for typed HTTP calls built on Volley StringRequest. A subclass supplies the result
 * object, which must be set before a call, plus the URL and method, and it parses the body in
 * loadResponse. requestBackground checks the parameters and login state, builds a StringRequest
 * (with a body for POST, PUT and DELETE, otherwise GET), adds signing and encryption settings for
 * two hosts, and queues the request through RequestManager. responseListener and errorListener
 * write the outcome into the shared result and call the stored OnResponseListener; successful
 * replies pass through a main-looper Handler first. request() wraps this in a CountDownLatch for a
 * blocking call.
 */
package com.ralrazo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrazo.request.ExternRequest.DefaultRequestBody;
import com.ralrazo.request.ExternRequest.FileRequestBody;
import com.ralrazo.request.ExternRequest.RequestBody;
import com.ralrazo.request.ExternRequest.StringRequest;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import nordaria.account.AccountManager;
import nordaria.crash.CrashReporter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 网络请求基类
 *
 */
public abstract class BaseRequest<Result extends RequestResult> {

    private String tempCommonParams;
    private String tempRespone;
    private String tempUrl;
    /* 超时时间 */
    public static final int REQUEST_TIME_OUT = 10;
    /**
     * One object reused across calls: every reply, error or cache read overwrites its fields, and
     * requestBackground refuses to run while it is null.
     */
    public Result result;
    public String url;
    public int requestMethod;// 请求类型，参见Method
    public boolean urlHasInit = false;//url是否已经初始化过
    /**
     * Copied onto each StringRequest built by requestBackground.
     */
    public boolean addHeadParams = true;//是否需要添加头部参数

    public void cancel() {
    }

    /**
     * 请求方式
     */
    public interface Method {
        /**
         * 已废弃
         */
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /**
     * Created lazily on the first successful reply and reused for every later one.
     */
    private Handler uiHandler;

    /**
     * get方式
     */
    public boolean requestByGet = true;
    /**
     * json解析
     */
    public Gson gson = new Gson();

    public abstract RequestResult createResult();

    public abstract void loadResponse(String response);

    /**
     * @param opReponse 返回状态 true 回调给客户端 是网络返回的状态 false: 表示网络连接问题
     * @param response  请求到的数据
     */
    public Result getRequestResult(boolean opReponse, String response) {
        // Needs result to be non-null; all four status fields are reset before any branch runs, so
        // earlier values never leak into this outcome.
        resetResult(opReponse);

        // A connection failure keeps the defaults from resetResult: status 1 with connectSuccess
        // false.
        if (opReponse == false) {
            return result;
        }
        this.tempRespone = response;
        if (TextUtils.isEmpty(response)) {
            // An empty body fails only when no response head info exists; with head info it
            // continues to the head check below and, if that passes, to loadResponse.
            if (volleyRequest == null || volleyRequest.getResponseHeadInfo() == null) {//服务器返回的Head信息为空的时候
                result.status = 1;
                result.errCode = 0;
                result.errorMessage = "empty response";
                return result;
            }
        }

        // A non-zero head status is copied as is. For example, a head status of 2 gives
        // result.status 2 with errCode 0, and loadResponse is skipped.
        if (volleyRequest != null && volleyRequest.getResponseHeadInfo() != null &&
                volleyRequest.getResponseHeadInfo().status != 0) {//head错误
            result.status = volleyRequest.getResponseHeadInfo().status;
            result.errCode = 0;
            result.errorMessage = "";
            return result;
        }
        try {
            loadResponse(response);
            // Status 0 is set only after loadResponse returns without throwing.
            result.status = 0;
        } catch (Exception e) {
            Log.e("", e.toString());
            result.status = 1;
            result.errCode = 1;
            result.errorMessage = "parse response error";
        }
        return result;
    }

    private void resetResult(boolean opReponse) {
        result.connectSuccess = opReponse;
        result.status = 1;
        result.errCode = 0;
        result.errorMessage = "";
    }

    /**
     * The request most recently built by requestBackground; the listeners read its response head
     * info.
     */
    private StringRequest volleyRequest;

    /**
     * Replaced on every requestBackground call, so replies always go to the listener of the latest
     * call on this instance.
     */
    private OnResponseListener onResponseListener;
    private boolean autoLogin = false;

    public void setAutoLogin(boolean isAuto) {
        autoLogin = isAuto;
    }

    public Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            //是否需要登录
            if (isNeedLoginRequest() && volleyRequest.getResponseHeadInfo() != null
                    && volleyRequest.getResponseHeadInfo().status == 2) {
                AccountManager.getInstance().logout();
                loginProcess(params, onResponseListener);
                RequestResult res = createResult();
                res.status = 2;
                res.errorMessage = "未登录状态";
                onResponseListener.onComplete(false, res);
                return;
            }

            result = getRequestResult(true, response);

            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void dispatchMessage(Message msg) {
                        // dispatchMessage is overridden, so each message, whatever its content,
                        // delivers the result as it stands when the main thread runs it.
                        onResponseListener.onComplete(BaseRequest.this.result.isRequestSuccess(), BaseRequest.this.result);
                    }
                };
            }
            uiHandler.sendEmptyMessage(0);
        }

    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The status comes from the head info when present. Because a 0 is then forced to 1,
            // an error never reports status 0. errCode carries the HTTP status code when a network
            // response exists.
            result.status = volleyRequest != null && volleyRequest.getResponseHeadInfo() != null
                    ? volleyRequest.getResponseHeadInfo().status : 0;
            result.errCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            result.connectSuccess = false;
            result.errorMessage = (error.getCause()) != null ? error.getCause().toString() : "";
            if (result.status == 0) {
                result.status = 1;
            }

            BaseRequest.this.onResponseListener.onComplete(false, result);

            error.printStackTrace();
            Log.e("error", error.toString());
        }

    };

    /**
     * 请求服务器端
     */
    public void request(int method, String url,
                        Response.Listener<String> responseListener,
                        Response.ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(method, url,
                responseListener, errorListener);
        RequestManager.getInstance().addRequest(stringRequest);
    }

    /**
     * Reports status 2 to the listener and returns false when a user-only URL is called while
     * logged out.
     */
    private boolean checkLogin(OnResponseListener onResponseListener) {
        //非法的请求
        if (isNeedLoginRequest() && AccountManager.getInstance().isLoggedIn() == false) {
            RequestResult res = createResult();
            res.status = 2;
            res.errorMessage = "未登录状态";
            onResponseListener.onComplete(false, res);
            return false;
        }
        return true;
    }

    private boolean isNeedLoginRequest() {
        // The session-renewal call is excluded because it runs while the login state is being
        // restored; url must be non-null here.
        if (url.contains("/user/login/renewal")) {//登录的时候不能做登录态验证
            return false;
        }
        return url.contains("/api/user/");
    }


    /**
     * 异步请求
     */
    public boolean requestBackground(RequestParams requestParams, OnResponseListener onResponseListener) {
        // The listener and params are stored before validation, so even a false return replaces
        // those of any earlier call.
        BaseRequest.this.onResponseListener = onResponseListener;
        this.params = requestParams;
        // This is the only path that returns false, because loginProcess always returns true, and
        // here the listener is not called.
        if (!requestParams.checkParams() || result == null || url == null) {
            return false;
        }

        // With autoLogin on and no login, the request is not sent. A login is started, and status
        // 2 is reported at once.
        if (!AccountManager.getInstance().isLoggedIn() && autoLogin) {
            boolean started = loginProcess(requestParams, this.onResponseListener);
            RequestResult res = createResult();
            res.status = 2;
            res.errorMessage = "未登录状态";
            onResponseListener.onComplete(false, res);
            return started;
        }

        if (!checkLogin(onResponseListener)) {
            // Returns true even though nothing was queued, because checkLogin has already notified
            // the listener.
            return true;
        }

        volleyRequest = null;

        if (requestMethod == Method.POST || requestMethod == Method.PUT || requestMethod == Method.DELETE) {
            final RequestBody requestBody = createRequestBody(requestParams);
            String url = requestParams.appendParams(this.url);
            tempUrl = url;
            Log.e("url", url);
            volleyRequest = new StringRequest(requestMethod, url, responseListener, errorListener) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (requestBody != null) {
                        return requestBody.getBody(requestParams, this, getParamsEncoding());
                    }
                    return null;
                }

                @Override
                public String getBodyContentType() {
                    if (requestBody != null) {
                        return requestBody.getBodyContentType();
                    }
                    return null;
                }

                @Override
                public Map<String, String> getParams() {
                    if (requestBody != null) {
                        return requestBody.getParams(requestParams);
                    }
                    return null;
                }
            };
        } else {
            String url = requestParams.appendParams(this.url);
            tempUrl = url;
            Log.e("url", url);
            // Any method other than POST, PUT or DELETE, including HEAD or the deprecated value,
            // is sent as GET.
            volleyRequest = new StringRequest(Method.GET, url, responseListener, errorListener);
        }
        if (volleyRequest instanceof StringRequest) {
            volleyRequest.setAddHeadParams(addHeadParams);
        }

        // For the two listed hosts, setNeedCrypt must run first, because getParamsForSign reads
        // isNeedCrypt from the same request.
        if (this.url != null && (this.url.contains("main-host.example") || this.url.contains("user-host.example"))) {
            volleyRequest.setNeedCrypt(CryptProcess.isNeedCrypt(this.url, requestParams));
            requestParams.setUseNewCommonParamsAppend(true);
            volleyRequest.setCommonParams(requestParams.getCommonParams(this.url));
            volleyRequest.setParamsForSign(requestParams.getParamsForSign(this.url, volleyRequest.isNeedCrypt(), requestMethod == Method.POST));
        }
        if (!isCacheEnable) {//如果外面设置不用volley cache
            volleyRequest.setShouldCache(false);
        }
        // User-only requests never use the cache and go through addUserRequest; all others skip
        // that session check.
        if (isNeedLoginRequest()) {
            volleyRequest.setShouldCache(false);
            RequestManager.getInstance().addUserRequest(volleyRequest);
        } else {
            RequestManager.getInstance().addRequestWithoutSessionCheck(volleyRequest);
        }
        return true;
    }

    private RequestParams params;

    /**
     * Always returns true. The login callback is empty, so its outcome never reaches the request
     * or its listener.
     */
    private boolean loginProcess(RequestParams requestParams, final OnResponseListener onResponseListener) {
        AccountManager.getInstance().loginWithOneKey(result -> {
        });
        return true;
    }

    private boolean isCacheEnable = true;

    public void disableVolleyCache() {
        isCacheEnable = false;
    }

    /**
     * 把String转换成相应的对象
     */
    public <T> T fromJson(String response, Class<T> t) {
        T cast = null;
        try {
            // If parsing fails, the code falls back to a no-argument instance. If that also fails,
            // it reports to CrashReporter and returns null.
            cast = gson.fromJson(response, t);
        } catch (Exception e) {
            Log.e("error", t.toString());
            Log.e("error", response);
            try {
                cast = t.newInstance();
            } catch (Exception e1) {
                CrashReporter.report(new Exception(response, e1));
            }
        }
        // Primitives.wrap lets a primitive class such as int.class cast through its wrapper; a
        // null value passes cast unchanged.
        return Primitives.wrap(t).cast(cast);
    }

    /**
     * 同步请求
     */
    public RequestResult request(RequestParams requestParams) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            // Blocks until onComplete counts the latch down. Successful replies arrive through the
            // main-looper Handler, so a caller blocking the main thread would not see that message
            // run.
            if (!requestBackground(requestParams, new OnResponseListener() {
                @Override
                public void onComplete(boolean success, RequestResult result) {
                    // This unchecked cast accepts whatever RequestResult the callback supplies,
                    // including the fresh status-2 results from the login paths.
                    BaseRequest.this.result = (Result) result;
                    countDownLatch.countDown();
                }
            })) {
                // A false return means the listener was never called, so the current result is
                // returned as it stands.
                return result;
            }
            // On the login-failure paths onComplete has already run, so the latch is zero and
            // await returns at once.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public RequestBody createRequestBody(RequestParams requestParams) {
        RequestBody body;
        // Type 1 builds a multipart file body and anything else uses the default body. A null
        // requestParams picks the default.
        switch (requestParams != null ? requestParams.getRequestBodyType() : 0) {
            case 1: {
                FileRequestBody bodyFile = new FileRequestBody();
                Map<String, String> params = requestParams.getParams();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Each parameter value is read as a file path under its key; the map is
                        // cleared after the loop, so those entries no longer remain as plain
                        // parameters.
                        File file = new File(entry.getValue());
                        bodyFile.addFile(entry.getKey(), file);
                    }
                    params.clear();
                }
                body = bodyFile;
            }
            break;
            case 0:
            default: {
                body = new DefaultRequestBody();
            }
        }
        return body;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public String getTempRespone() {
        return tempRespone;
    }

    public String getTempCommonParams() {
        return tempCommonParams;
    }

    /**
     * 设置请求类型
     */
    public void setRequestMethod(int method) {
        this.requestMethod = method;
    }

    /**
     * 设置请求的URL
     */
    public BaseRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 获取URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取缓存数据
     */
    public Result getCacheResult(RequestParams requestParams) {
        Cache cache = RequestManager.getInstance().getRequestNormalQueue().getCache();
        if (cache != null) {
            String requestUrl = requestParams.appendParams(url);
            StringRequest stringRequest = new StringRequest(requestMethod, requestUrl, null, null);
            // A throwaway StringRequest with the same method and full URL gives the same cache key
            // a live request would use.
            String cacheStr = stringRequest.getResultFromCache(cache.get(stringRequest.getCacheKey()));
            if (!TextUtils.isEmpty(cacheStr)) {
                // Parsing through getRequestResult overwrites the shared result and returns it;
                // null means there is no cache or no stored entry.
                return getRequestResult(true, cacheStr);
            }
        }
        return null;
    }

    public void removeCache(RequestParams requestParams) {
        final Cache cache = RequestManager.getInstance().getRequestNormalQueue().getCache();
        if (cache != null) {
            String requestUrl = requestParams.appendParams(url);
            StringRequest stringRequest = new StringRequest(requestMethod, requestUrl, null, null);
            // Removes the entry under the key built the same way as in getCacheResult.
            cache.remove(stringRequest.getCacheKey());
        }
    }

    public BaseRequest<Result> setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
        return this;
    }
}
