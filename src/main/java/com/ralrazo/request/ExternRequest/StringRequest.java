/*
 * Extends Volley's StringRequest with session cookies, header processing, response decryption and
 * reshaping, and an offline fallback. parseNetworkResponse makes headers case-insensitive, lets
 * RequestManager check the session cookie and records the status and header info. deliverResponse
 * uses that info to decide on decryption, wraps weather replies, passes the text on and keeps a
 * copy. On a lost connection or timeout, deliverError replays a cached or kept copy instead of the
 * error.
 */
package com.ralrazo.request.ExternRequest;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.CryptProcess;
import com.ralrazo.request.HttpHeadProcess;
import com.ralrazo.request.RequestManager;
import com.ralrazo.request.ResponseError;
import com.ralrazo.request.ResponseResultError;
import com.google.gson.Gson;

import nordaria.config2.DeviceInfo;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.WeatherStatsReporter;
import nordaria.support.UrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StringRequest extends com.android.volley.toolbox.StringRequest{

	private static final String SESSION_INVALID_ERROR_CODE_1 = "notLoginOrSessionOutOfTime";
	private static final String SESSION_INVALID_ERROR_CODE_2 = "session-expired";
	private static final String SESSION_INVALID_ERROR_CODE_3 = "device-changed";
	private boolean sessionError = false;
	private String sessionErrorResponse;
    private String paramsForSign;//参数加下签名
    public String commParams;//所有的参数串
    public boolean addHeadParams;//是否添加cookie和headerparam

	/**
	 * Read by getHeaders for header crypt and by DefaultRequestBody to choose the encrypted JSON
	 * body.
	 */
	private boolean needCrypt;
    /**
     * Holds the status of the last parsed response; deliverResponse keeps a copy only for 200 to
     * 300 inclusive.
     */
    public int requeStstatusCode = 0;
    private HttpHeadProcess.ResponseHeadInfo responseHeadInfo = new HttpHeadProcess.ResponseHeadInfo();
    //以下参数，必须剔除
    public static final List<String> ignoreParamList = new ArrayList<>();
    static {
        // Stripped from the URL when building the cache key, so a changing ts value does not give
        // each request its own entry.
        ignoreParamList.add("ts");
    }

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        addHeadParams = true;
        requeStstatusCode = 0;
        currentUrl = url;
    }

    public String currentUrl;

    /**
     * For weather URLs other than push, wraps the body as the value of result, e.g. {"temp":3}
     * becomes {"result":{"temp":3}}; other URLs pass unchanged.
     */
    private String addResultNode(String response) {
        if (currentUrl.contains("/api/weather/")) {
            if(currentUrl.contains("/api/weather/push")) {
                return response;
            }
            //替换掉第一个"{"
            response = response.replaceFirst("\\{", "{\"result\":{");
            //拼接上最后一个"}"
            response = response + "}";
        }
        return response;
    }

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {

        // Converted first so the cookie check and header info read header names regardless of
        // case.
        response = convertHttpHeadHashMapToTreeMap(response);

	    RequestManager.getInstance().checkSessionCookie(response.headers);

        requeStstatusCode = response.statusCode;

        // 获取返回的header信息
        responseHeadInfo = HttpHeadProcess.getResponseHeadInfo(response);

        return super.parseNetworkResponse(response);
	}

    // 转换返回的DecryptedResponse
	private final String decrypt(String root){
		return CryptProcess.decrypt(root);
	}

	@Override
	public void deliverResponse(String response) {

		// processSessionError always allows delivery here; an override can stop the response
		// before decryption.
		if(processSessionError(response)){
			// Decryption must come before addResultNode, since wrapping edits the braces of the
			// plain JSON.
			if(responseHeadInfo.needDecrypt)
				response = decrypt(response);
            response = addResultNode(response);
            super.deliverResponse(response);

            // Keeps only a non-empty body with a 200 to 300 status and no attached Volley cache
            // entry, so cache replays are not stored again.
            if(!TextUtils.isEmpty(response) && getCacheEntry() == null){//如果cache为空,才缓存response
                if(requeStstatusCode >= 200 && requeStstatusCode <= 300) {
                    try {
                        System.currentTimeMillis();
                        WeatherStatsReporter statsReporter = new WeatherStatsReporter(CalendarApp.appContext,"VOLLEY_REQUEST");
                        statsReporter.put(currentUrl,response);
                        // Blanks the older SettingsPrefs copy for this URL; deliverError reads the
                        // reporter first and that preference only after it.
                        if (!TextUtils.isEmpty(SettingsPrefs.getStringOrEmpty("VOLLEY_REQUEST",currentUrl))) {
                            SettingsPrefs.putString("VOLLEY_REQUEST",currentUrl,"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
		}
	}
	
	/**
	 * 返回true可继续deliverResponse;返回false时，deliverResponse中断
	 */
	public boolean processSessionError(String response){
        return true;
	}

    /***
     * 登录失败时的逻辑
     **/
    public void onLoginFail(){
        if(isSessionError())
        deliverResponse(sessionErrorResponse);
    }

    public boolean isSessionError() {
        return sessionError;
    }

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// Volley's default headers are an immutable empty map, so it is swapped for a HashMap
		// before anything is put.
		if (headers == null
				|| headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}

        if(addHeadParams) {
            RequestManager.getInstance().addSessionCookie(headers);
        }

		// 加密http头
		try {
		    // A failure here is logged and swallowed, so the request still goes out with the
		    // headers built so far.
		    boolean headNeedCrypt = isNeedCrypt() ; //默认与body加密方式相同
            boolean needCryptKeyParam = CryptProcess.isNeedCryptKeyParam(currentUrl);
            HttpHeadProcess.httpHeadProcess(headers, headNeedCrypt, needCryptKeyParam, paramsForSign,commParams);
        } catch (Exception e) {
			Log.e("xxx","process http head error!");
		    e.printStackTrace();
		}

        headers.put("web-ua",DeviceInfo.userAgent);
		return headers;
	}

    /**
     * Copies HashMap headers into a case-insensitive TreeMap, so Set-Cookie and set-cookie find
     * one entry; other maps and null pass unchanged.
     */
    public NetworkResponse convertHttpHeadHashMapToTreeMap(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        if(headers != null) {
            if(headers instanceof HashMap) {//hashmap类型转换为treeMap
                TreeMap<String,String> treeMap = new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER);
                treeMap.putAll((HashMap<String, String>) response.headers);
                return new NetworkResponse(response.statusCode, response.data, treeMap, response.notModified, response.networkTimeMs);
            }
        }

        return response;
    }

    /**
     * A body without the exact text "status":0 but with errCode takes body.errCode from a
     * ResponseResultError; with neither, the code stays empty. An empty body or one with
     * "status":0 is read as a ResponseError, e.g. {"status":0,"errCode":"session-expired"} gives
     * session-expired.
     */
    public String getErrorCode(String response) {
        String errorCode = "";

        if(!TextUtils.isEmpty(response) && response.indexOf("\"status\":0") == -1){
            if(response.indexOf("errCode") != -1){
                ResponseResultError  error = new Gson().fromJson(response,ResponseResultError.class);
                errorCode = error.body.errCode;
            }
        }else{
            ResponseError  error = new Gson().fromJson(response,ResponseError.class);
            if (error != null) errorCode = error.errCode;

        }

        return errorCode;
    }

    public void setCommonParams(String commParams){
        this.commParams = commParams;
    }

    public void setParamsForSign(String promoter) {
        this.paramsForSign = promoter;
    }

	public boolean isNeedCrypt() {
		return needCrypt;
	}
	public void setNeedCrypt(boolean needCrypt) {
		this.needCrypt = needCrypt;
	}

    public void setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
    }

    /**
     * The method code, a colon and the URL minus ignoreParamList entries, so two requests
     * differing only in ts share a key.
     */
    @Override
    public String getCacheKey() {
        return getMethod() + ":" + getUrlWithoutVariableParam();
    }

    private String getUrlWithoutVariableParam() {
        String tempUrl = getUrl();
        for(String variableParam : ignoreParamList) {
            tempUrl = UrlUtil.removeUrlParam(tempUrl, variableParam);
        }
        return tempUrl;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only a lost connection or timeout on a cacheable request falls back: first the Volley
        // cache entry, then the reporter copy, then the SettingsPrefs copy; otherwise the error
        // listener is called.
        if(shouldCache() && (error instanceof NoConnectionError || error instanceof TimeoutError)) {
            Cache.Entry entry = getCacheEntry();
            if (entry != null) {
                String cachedResult = getResultFromCache(entry);
                // Goes through deliverResponse so the cached body is decrypted and wrapped again;
                // its attached cache entry keeps it from being stored again.
                deliverResponse(cachedResult);
                return;
            }else{
                try {
                    System.currentTimeMillis();
                    WeatherStatsReporter statsReporter = new WeatherStatsReporter(CalendarApp.appContext,"VOLLEY_REQUEST");
                    String cachedResult = statsReporter.get(currentUrl);
                    if (!TextUtils.isEmpty(cachedResult)) {
                        deliverStoredResponse(cachedResult);
                        return;
                    }

                    String  tempStr = SettingsPrefs.getStringOrEmpty("VOLLEY_REQUEST",currentUrl);
                    if(!TextUtils.isEmpty(tempStr)) {
                        deliverStoredResponse(tempStr);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.deliverError(error);
    }

    // Stored bodies are already decrypted and wrapped, so they go straight to the listener.
    private void deliverStoredResponse(String response) {
        if (processSessionError(response)) {
            super.deliverResponse(response);
        }
    }

    /**
     * Reparses the cached bytes, which reruns the session cookie check and replaces the status and
     * header info used by deliverResponse; a null entry gives an empty string.
     */
    public String getResultFromCache(Cache.Entry cacheEntry) {
        String result = "";
        if(cacheEntry != null) {
            Response<String> response = parseNetworkResponse(new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
            result = response.result;
        }
        return result;
    }

    public HttpHeadProcess.ResponseHeadInfo getResponseHeadInfo() {
        return responseHeadInfo;
    }
}
