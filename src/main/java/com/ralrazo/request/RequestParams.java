/*
 * Collects the query parameters, device-level common parameters and optional JSON body of a
 * request, and builds from them the URL and the sorted string used for signing. The constructor
 * fills commonParamsMap from device info. Depending on useNewCommonParamsAppend, these values are
 * either merged into requestParamsMap and sent in the query, or kept apart and serialized to JSON
 * by getCommonParams. getPostBody turns the result of getPostParams into JSON with Gson, and
 * getPostJsonEncrypt caches the encrypted form in postJsonEncrypt; getPostJsonForSign clears that
 * cache before the encrypted body is signed.
 */
package com.ralrazo.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.Module.GameVersion;
import com.google.gson.Gson;

import nordaria.config2.DeviceInfo;
import nordaria.config2.DeviceUtils;
import nordaria.weather2.HttpToolKit;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RequestParams
{
    public  final static int REQUEST_BODY_DEFAULT = 0;
    /**
     * REQUEST_BODY_FILE only changes how getParamsForSign treats a signing string that would
     * otherwise be a lone separator.
     */
    public  final static int REQUEST_BODY_FILE = 1;
    private String preAppend = "";
    private boolean isNeedCommonParams = true;
    public boolean postByJson = false;
    public boolean useNewCommonParamsAppend = true;
    /**
     * Null means no explicit choice; the getter returns the value as it stands.
     */
    private Boolean needCrypt = null;
    /**
     * Cache for the encrypted body; an empty value means it has not been computed yet.
     */
    private String postJsonEncrypt = "";
    private int requestBodyType = REQUEST_BODY_DEFAULT;

    /**
     * A single holder whose fields are reloaded from commonParamsMap on every getCommonParams
     * call.
     */
    private CommonParams commonParams = new CommonParams();
    /**
     * Holds values that were URL-encoded when stored; CommonParams and getParamsForSign decode
     * them again.
     */
    private HashMap<String, String> commonParamsMap;// 标准参数
    public ArrayList<String> needParamsList;  // 必传参数
    public HashMap<String, String> requestParamsMap;// post 请求json或者 接口参数
    private boolean checkOnlyCommonParams = false;// 是否只检查common参数

    public RequestParams()
    {
        this(true);
    }

    public RequestParams(boolean needCommonParams)
    {
        this.isNeedCommonParams = needCommonParams;
        requestParamsMap = new HashMap<String, String>();
        commonParamsMap = new HashMap<String, String>();
        needParamsList = new ArrayList<String>();
        checkOnlyCommonParams = false;

        // Field initializers have already set useNewCommonParamsAppend to true, so the copy below
        // does not happen during construction; setUseNewCommonParamsAppend(false) does it later.
        if (needCommonParams)
        {
            setCommonParams();
            if (!isUseNewCommonParamsAppend())
            {
                requestParamsMap.putAll(commonParamsMap);
            }
        }
    }

    /**
     * @param url
     * @return 为不以http开头的url补上 UrlConst.URL_HOST
     */
    public static String appendHead(String url)
    {
        // The check is case-insensitive and looks only at the start, so "HTTPS..." is kept as it
        // is, while a relative path such as "/a" becomes URL_HOST + "/a".
        if (url.toLowerCase().startsWith("http"))
        {
            return url;
        }
        return UrlConst.URL_HOST + url;
    }

    /**
     * @param isPostProcess 是否使用加密的post数据
     * @return 获取json参数字符串给签名使用
     */
    private String getPostJsonForSign(boolean isPostProcess)
    {
        String result = "";
        if (isPostProcess)
        {
            // Clearing the cache makes getPostJsonEncrypt encrypt the current body again, instead
            // of reusing an earlier encryption.
            postJsonEncrypt = "";
            result = getPostJsonEncrypt();
        }
        else
        {
            // getPostParams must not return null here, because equals is called on its result. The
            // empty string, which this class's own getPostParams returns, means no body goes into
            // the signature.
            if (!getPostParams().equals(""))
            {
                result = getPostBody();
            }
        }
        return result;
    }

    /**
     * @return post的json参数形式
     */
    public Object getPostParams()
    {
        return "";
    }

    /**
     * @return 检测是否所有必传参数都添加
     */
    public boolean checkParams()
    {
        return true;
    }

    /**
     * @d 添加公共参数
     */
    private void setCommonParams()
    {
        // Cleared first so that a repeated call replaces every entry rather than leaving stale
        // ones.
        commonParamsMap.clear();
        commonParamsMap.put("mt", "4");
        commonParamsMap.put("osv", DeviceInfo.osVersion);
        commonParamsMap.put("sv", DeviceInfo.versionName);
        commonParamsMap.put("imei", DeviceInfo.imei);
        commonParamsMap.put("nt", DeviceInfo.networkType);
        // Model and channel are URL-encoded here and decoded again later. A missing channel is
        // stored as an empty string.
        commonParamsMap.put("dm", URLEncoder.encode(DeviceInfo.model));
        if (!TextUtils.isEmpty(HttpToolKit.getChannel()))
        {
            commonParamsMap.put("chl", URLEncoder.encode(HttpToolKit.getChannel()));
        }else {
            commonParamsMap.put("chl", "");
        }
        commonParamsMap.put("pid", "20000114");

        commonParamsMap.put("cuid", DeviceInfo.cuid);
        commonParamsMap.put("aid", DeviceInfo.deviceUuid);

        commonParamsMap.put("macid", DeviceInfo.macAddress);
        // Seconds since the epoch. reqid reuses this same ts followed by '_' and the 32 hex
        // characters of a UUID with its dashes removed.
        commonParamsMap.put("ts", String.valueOf(System.currentTimeMillis()/1000));
        String reqid = commonParamsMap.get("ts") + "_" + UUID.randomUUID().toString().replace("-","");
        commonParamsMap.put("reqid", reqid); // ts + 随机字符串拼接
        commonParamsMap.put("oaid", DeviceUtils.getAppIdentifier());

        //游戏参数
        commonParamsMap.put("gv", GameVersion.getVersionName());
    }

    /**
     * @param url 需要拼接参数的url
     * @return 返回拼接好参数的url
     */
    public String appendParams(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            // An empty url is logged and gives back an empty string rather than a bare host.
            Log.e("error", "empty url!");
            return "";
        }
        StringBuffer stringBuilder = new StringBuffer();
        if (!url.toLowerCase().startsWith("http"))
        {
            stringBuilder.append(UrlConst.URL_HOST);
        }
        stringBuilder.append(url);
        if (requestParamsMap.entrySet() != null)
        {
            for (Map.Entry<String, String> entry : requestParamsMap.entrySet())
            {
                // The first pair adds '?' unless the url already has a query; each later pair adds
                // '&'. Values go in as stored, without encoding, and a null value becomes "key=".
                // Example: "/x" with {a=1} gives URL_HOST/x?a=1. HashMap order means the order of
                // the pairs is not fixed.
                if (stringBuilder.indexOf("?") == -1)
                {
                    stringBuilder.append("?");
                }
                else
                {
                    stringBuilder.append("&");
                }
                stringBuilder.append(entry.getKey()).append("=");
                Object obj = entry.getValue();
                if (obj == null)
                {
                    obj = "";
                }
                stringBuilder.append(obj);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * @param url
     * @return 使用新的header方式
     */
    public String getCommonParams(String url)
    {
        // commonParams.getCommonParams calls loadData again, so the data is loaded twice per call,
        // and loadData does not read url. If the object was built without common params, the map
        // is empty: loadData stops at the first field and the JSON carries zeros, with null fields
        // left out by Gson.
        if (isUseNewCommonParamsAppend())
        {
            commonParams.loadData(url);
            return commonParams.getCommonParams(url);
        }
        else
        {
            return "";
        }
    }

    public Boolean getNeedCrypt()
    {
        return needCrypt;
    }

    /**
     * @return 返回Params 和commonParams
     */
    public HashMap<String, String> getParams()
    {
        // Returns the live map, not a copy, so changes made by the caller affect later URLs and
        // signatures.
        return requestParamsMap;
    }

    /**
     * @param urlParams     url中的参数
     * @param isPostProcess 是否使用加密的post数据
     * @param needPostJson  是否加入post数据
     * @return
     */
    public String getParamsForSign(String urlParams, boolean isPostProcess, boolean needPostJson)
    {
        // Works on a copy, so query values parsed from urlParams override same-named request
        // params without changing requestParamsMap.
        HashMap<String, String> tempParams = new HashMap<>();
        tempParams.putAll(requestParamsMap);
        try
        {
            // getQueryParameter returns decoded text, so names and values are re-encoded to match
            // the encoded entries already in the map. Both are decoded again when the string is
            // built. A parse failure is logged and ignored.
            Uri uri = Uri.parse(urlParams);
            Set<String> params = uri.getQueryParameterNames();
            if (params != null && !params.isEmpty())
            {
                for (String param : params)
                {
                    String value = uri.getQueryParameter(param);
                    String key = URLEncoder.encode(param);
                    tempParams.put(key, URLEncoder.encode(value));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Map排序并拼字符串
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                tempParams.entrySet());
        // Sorts by the stored key with String.compareTo: the order is case-sensitive and follows
        // UTF-16 code units, so "Z" sorts before "a".
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>()
        {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2)
            {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        StringBuffer sBuilder = new StringBuffer();
        // The layout is the body, then '&', then "key=value&" for each sorted pair. Example: no
        // body and {b=2, a=1} gives &a=1&b=2&.
        String result = needPostJson ? getPostJsonForSign(isPostProcess) : "";
        sBuilder.append(result);
        sBuilder.append('&'); // 追加特殊字符串不参与排序的
        for (Map.Entry entry : infoIds)
        {
            sBuilder.append(URLDecoder.decode((String) entry.getKey()));
            sBuilder.append("=");
            // Null or empty values become empty text, so the pair still appears as "key=".
            String urlValue = !TextUtils.isEmpty((CharSequence) entry.getValue()) ? URLDecoder
                    .decode((String) entry.getValue()) : "";
            sBuilder.append(urlValue);
            sBuilder.append("&");
        }
        String returnValue = sBuilder.toString();
        if (requestBodyType == REQUEST_BODY_FILE)
        {
            // For a file body with no body text and no params, the lone '&' is dropped and an
            // empty string is returned.
            if ("&".equals(returnValue))
            {
                returnValue = "";//不需要签名的话 把特殊字符去掉
            }
        }
        return returnValue;
    }

    /**
     * @return Request body
     */
    public String getPostBody()
    {
        // A null from getPostParams gives an empty body; otherwise Gson serializes the object, so
        // a String result comes back quoted as a JSON string.
        Object rootDating = getPostParams();
        if (rootDating == null)
        {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(rootDating);
    }

    /**
     * @return 返回加密过的post数据
     */
    public String getPostJsonEncrypt()
    {
        // Encrypts once and reuses the result until the cache is cleared. If encrypt returns an
        // empty string, the cache stays empty and the next call encrypts again.
        if (TextUtils.isEmpty(postJsonEncrypt))
        {
            String postBody = getPostBody();
            postJsonEncrypt = CryptProcess.encrypt(postBody);
        }

        return postJsonEncrypt;
    }

    public int getRequestBodyType()
    {
        return requestBodyType;
    }

    public boolean isNeedCommonParams()
    {
        return isNeedCommonParams;
    }

    public boolean isUseNewCommonParamsAppend()
    {
        return useNewCommonParamsAppend;
    }

    /**
     * @param flag 设置是否检查common参数
     */
    public void setCheckOnlyCommonParams(boolean flag)
    {
        checkOnlyCommonParams = flag;
    }

    public void setNeedCommonParams(boolean isNeedCommonParams)
    {
        this.isNeedCommonParams = isNeedCommonParams;
    }

    public void setNeedCrypt(Boolean needCrypt)
    {
        this.needCrypt = needCrypt;
    }

    public void setRequestBodyType(int requestBodyType)
    {
        this.requestBodyType = requestBodyType;
    }

    public void setUseNewCommonParamsAppend(boolean useNewCommonParamsAppend)
    {
        this.useNewCommonParamsAppend = useNewCommonParamsAppend;
        // Switching on removes every common key from the query params, including any entry the
        // caller added under the same name. Switching off copies the common values in and
        // overwrites same-named request params.
        if (useNewCommonParamsAppend)
        {
            for (String key : commonParamsMap.keySet())
            {
                requestParamsMap.remove(key);
            }

        }
        else
        {
            requestParamsMap.putAll(commonParamsMap);

        }
    }

    //============================================================================================
    //=================== Params ========================
    //============================================================================================

    public void addParams(String key, String value)
    {
        // Values are stored raw. appendParams sends them unchanged, while getParamsForSign
        // URL-decodes them, so a value such as "a+b" appears as "a b" in the signing string.
        requestParamsMap.put(key, value);
    }

    /**
     * Gson serializes this object as the common-parameter JSON; mt, nt, pid and ts hold the
     * numbers parsed from the string map.
     */
    public class CommonParams
    {
        public String osv;// 操作系统版本
        public String sv;// android 端sdk版本
        public String imei;// 安卓唯一Id
        public String dm;// 设备型号
        public String chl;// 渠道号
        public String cuid;// 客户端唯一标识符
        public int mt;// 客户端类型
        public int nt;// 网络类型
        public int pid;// 产品线id
        public String aid;// 安卓id
        public String macid;// 网络提供商或手机品牌
        public long ts; //时间戳
        public String reqid;// 请求串Id
        public String oaid;// oaid
        public String gv;// 游戏版本号

        private CommonParams()
        {
        }

        /**
         * @param url
         * @加载常用参数数据
         */
        private void loadData(String url)
        {
            // A failure at any field, such as a missing or non-numeric mt, nt, pid or ts, stops
            // the rest and leaves those fields at their previous values.
            try
            {
                mt = Integer.parseInt(URLDecoder.decode(commonParamsMap.get("mt")));
                osv = getNotNullStringValue(decodeValue(commonParamsMap.get("osv")));
                sv = getNotNullStringValue(decodeValue(commonParamsMap.get("sv")));
                imei = getNotNullStringValue(decodeValue(commonParamsMap.get("imei")));
                nt = Integer.parseInt(URLDecoder.decode(commonParamsMap.get("nt")));
                dm = getNotNullStringValue(decodeValue(commonParamsMap.get("dm")));
                chl = getNotNullStringValue(decodeValue(commonParamsMap.get("chl")));
                pid = Integer.parseInt(URLDecoder.decode(commonParamsMap.get("pid")));
                cuid = getNotNullStringValue(decodeValue(commonParamsMap.get("cuid")));
                aid = getNotNullStringValue(decodeValue(commonParamsMap.get("aid")));
                macid = getNotNullStringValue(decodeValue(commonParamsMap.get("macid")));
                ts = Integer.parseInt(URLDecoder.decode(commonParamsMap.get("ts")));
                reqid = getNotNullStringValue(decodeValue(commonParamsMap.get("reqid")));
                oaid = getNotNullStringValue(decodeValue(commonParamsMap.get("oaid")));
                gv = getNotNullStringValue(decodeValue(commonParamsMap.get("gv")));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * @param url
         * @return 返回json格式的公共参数
         */
        public String getCommonParams(String url)
        {
            loadData(url);
            Gson g = new Gson();
            return g.toJson(this);
        }

        /**
         * @param value
         * @return 去除参数值为空的参数(显示为"")
         */
        private String getNotNullStringValue(String value)
        {
            return value == null ? "" : value;
        }

        private String decodeValue(String value)
        {
            // Keeps null as null so that getNotNullStringValue can turn a missing entry into an
            // empty string instead of failing.
            return value == null ? null : URLDecoder.decode(value);
        }
    }
}
