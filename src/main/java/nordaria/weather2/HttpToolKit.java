/*
 * Sends HTTP GET and POST requests through Apache HttpClient and builds the shared device and app
 * query parameters that the weather code appends to its URLs. requestWithTimeout and
 * postWithTimeout add o1 (only when it is absent) and androidid, and every request method passes
 * the final URL through RequestManager. Each request also uses the carrier WAP proxy when
 * isWapProxy detects one, inflates gzip bodies, and appends each response line plus a line
 * separator to the output. These methods return the HTTP status, or 0 when an exception is caught;
 * httpGet returns the body string instead. The static channel field is shared state read by both
 * parameter builders, so setChannel has to run before URLs are built. NdAnalytics events record
 * failed HTTPDNS lookups and the retry path of postWithTimeout.
 */
package nordaria.weather2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.NdAnalytics;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.JsonUtils;
import nordaria.config2.DeviceInfo;
import nordaria.config2.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpToolKit {
    /**
     * Keeps the application context rather than the caller's; with a null argument the field stays
     * null, and isWapProxy then catches the resulting NullPointerException and reports no proxy.
     */
    public HttpToolKit(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context context;


    /**
     * True only when the active network's type name is MOBILE, its extra info (the APN) contains
     * "wap" in any case, and Android reports a non-empty default proxy host; an exception counts
     * as false.
     */
    public static boolean isWapProxy(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivity == null) {
                return false;
            }
            
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo == null) {
            	return false;
            }
            
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    if (proxyHost != null && !proxyHost.equals("")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the same keys as addCommonParamsWithPrefix except oaid and wxMini, in a different
     * order; most values go through addEncoded, with dm and chl URL-encoded here first, while
     * vercode, pixel, o1, androidid and installDate go through add.
     */
    public static void addEncodedCommonParams(UrlBuilder urlBuilder, String prefix) {
        // A null prefix means no prefix, so keys are plain names such as mt and sv; with the
        // prefix "p_" they become p_mt and p_sv.
        if (prefix == null) {
            prefix = "";
        }
        urlBuilder.addEncoded(prefix + "mt", "4");

        urlBuilder.addEncoded(prefix + "sv", DeviceInfo.versionName);
        urlBuilder.addEncoded(prefix + "imei", DeviceInfo.imei);
        urlBuilder.addEncoded(prefix + "pid", "20000114");
        urlBuilder.addEncoded(prefix + "osv", DeviceInfo.osVersion);
        // DeviceInfo.model must be non-null, because URLEncoder.encode throws on null; spaces
        // become '+', so "Pixel 7" is sent as "Pixel+7".
        urlBuilder.addEncoded(prefix + "dm", URLEncoder.encode(DeviceInfo.model));
        urlBuilder.addEncoded(prefix + "nt", DeviceInfo.networkType);

        urlBuilder.addEncoded(prefix + "CUID", DeviceInfo.cuid);
        urlBuilder.addEncoded(prefix + "brand", DeviceInfo.manufacturer);
        urlBuilder.addEncoded(prefix + "mac", DeviceInfo.macAddress);
        urlBuilder.addEncoded(prefix + "density", DeviceInfo.densityText);
        urlBuilder.addEncoded(prefix + "operator", DeviceInfo.mccMnc);

        urlBuilder.add(prefix + "vercode", DeviceInfo.ipAddress);
        // screenSize must hold at least two entries; for example {1080, 2340} gives
        // pixel=1080x2340.
        urlBuilder.add(prefix + "pixel", DeviceInfo.screenSize[0] + "x" + DeviceInfo.screenSize[1]);
        urlBuilder.add(prefix + "o1", DeviceInfo.androidId);
        urlBuilder.add(prefix + "androidid", DeviceInfo.deviceUuid);

        // chl is sent only after setChannel has stored a non-empty value; the field starts out
        // empty, so by default chl is left out.
        if (channel != null && channel.length() > 0) {
            urlBuilder.addEncoded(prefix + "chl", URLEncoder.encode(channel));
        }

        urlBuilder.add(prefix + "installDate", DeviceInfo.installDate);
    }

    /**
     * Shortcut for the prefixed builder with no prefix; WeatherApi.checkUpdate and the
     * WeatherRequestTask constructor both use it.
     */
    public static void addCommonParams(UrlBuilder urlBuilder){
        addCommonParamsWithPrefix(urlBuilder, "");
    }

    /**
     * Uses add for every key, unlike addEncodedCommonParams, and also sends oaid from
     * DeviceUtils.getAppIdentifier, plus wxMini when DeviceInfo.buildTag is non-empty.
     */
    public static void addCommonParamsWithPrefix(UrlBuilder urlBuilder, String prefix) {
        if (prefix == null) {
            prefix = "";
        }
        urlBuilder.add(prefix + "mt", "4");

        urlBuilder.add(prefix + "sv", DeviceInfo.versionName);
        urlBuilder.add(prefix + "imei", DeviceInfo.imei);
        urlBuilder.add(prefix + "pid", "20000114");
        urlBuilder.add(prefix + "osv", DeviceInfo.osVersion);
        urlBuilder.add(prefix + "dm", URLEncoder.encode(DeviceInfo.model));
        urlBuilder.add(prefix + "nt", DeviceInfo.networkType);

        urlBuilder.add(prefix + "CUID", DeviceInfo.cuid);
        urlBuilder.add(prefix + "vercode", DeviceInfo.ipAddress);
        urlBuilder.add(prefix + "pixel", DeviceInfo.screenSize[0] + "x" + DeviceInfo.screenSize[1]);
        urlBuilder.add(prefix + "o1", DeviceInfo.androidId);
        urlBuilder.add(prefix + "androidid", DeviceInfo.deviceUuid);

        if (channel != null && channel.length() > 0) {
            urlBuilder.add(prefix + "chl", URLEncoder.encode(channel));
        }

        urlBuilder.add(prefix + "brand", DeviceInfo.manufacturer);
        urlBuilder.add(prefix + "mac", DeviceInfo.macAddress);
        urlBuilder.add(prefix + "density", DeviceInfo.densityText);
        urlBuilder.add(prefix + "operator", DeviceInfo.mccMnc);

        urlBuilder.add(prefix + "installDate", DeviceInfo.installDate);

        // oaid信息
        urlBuilder.add(prefix + "oaid", DeviceUtils.getAppIdentifier());
        if (!TextUtils.isEmpty(DeviceInfo.buildTag)) {
            urlBuilder.add(prefix + "wxMini", DeviceInfo.buildTag);
        }
    }
    
    /**
     * Returns null, meaning connect directly, unless isWapProxy finds a carrier proxy; in that
     * case it returns an HTTP-type java.net.Proxy for Android's default proxy host and port.
     */
    public static Proxy getProxy(Context context){
    	Proxy p = null;
    	if(isWapProxy(context)){
    		Log.v("HttpToolKit", android.net.Proxy.getDefaultHost());
    		Log.v("HttpToolKit", Integer.toString(android.net.Proxy.getDefaultPort()));
    		p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
    	}
    	
    	return p;
    }
    
	/**
	 * Apache HttpClient form of getProxy; each request method below installs a non-null result as
	 * the route's default proxy.
	 */
	public static HttpHost getProxyHost(Context context) {
		HttpHost proxy = null;
		if (isWapProxy(context)) {
			Log.v("HttpToolKit", android.net.Proxy.getDefaultHost());
			Log.v("HttpToolKit", Integer.toString(android.net.Proxy.getDefaultPort()));
			proxy = new HttpHost(android.net.Proxy.getDefaultHost(),android.net.Proxy.getDefaultPort());
		}

		return proxy;
	}

	/**
	 * GET with DEFAULT_TIME_OUT, 20000 ms, used as both the connect and the read timeout.
	 */
	public int requestWithDefaultTimeout(String url, StringBuffer outResult) {
		return requestWithTimeout(url, outResult, DEFAULT_TIME_OUT);
	}
    
    /**
     * Returns the status only after the whole body has been read into outBuff, and bodies of
     * non-200 responses are appended too; a caught exception (bad URI, timeout, I/O or gzip error)
     * leaves the result at 0, though lines read before the failure stay in outBuff.
     */
    public int requestWithTimeout(String url, StringBuffer outBuff, int timeOut){
    	HttpClient client = null;
    	int statusCode = 0;	
        BufferedReader bin = null;
		try {
		 
		  	client = new DefaultHttpClient();
			final HttpGet request = new HttpGet();
			
			UrlBuilder urlBuilder = new UrlBuilder(url);	
			
			// 没有 o1 参数时才补上
			if (urlBuilder.getParam("o1") == null) {
				urlBuilder.add("o1", JsonUtils.encodeValue(DeviceUtils.getAndroidId(context)));
			}
			// androidid is always added, even when the URL already carries one from
			// addCommonParams.
			urlBuilder.add("androidid", DeviceUtils.getAndroidId(context));
			String newUrl = urlBuilder.toString();			
			// Only for update checks sent with productid=20000116: String.replace rewrites every
			// occurrence of 20000114 in the URL, so
			// ...checkupdate.ashx?productid=20000116&pid=20000114 goes out with pid=20000116.
			if(newUrl.indexOf("productid=20000116") != -1) {
				if(newUrl.indexOf("checkupdate.ashx") != -1){				
					newUrl = newUrl.replace("20000114", "20000116");
				}
			}
			// url is overwritten with RequestManager's result, so the URI built below comes from
			// that, not from the caller's string.
			url = com.ralrazo.request.RequestManager.toStandIn(newUrl);
			
			request.setURI(new URI(url));
			request.setHeader(HTTP.CONTENT_TYPE, "application/json");
			request.setHeader(HTTP.CONTENT_ENCODING, "UTF-8");
			request.setHeader("x-dalneno-protocol-ver", "1");
	    	
	    	request.addHeader("web-ua" , DeviceInfo.userAgent);
			// Because gzip is requested, the reader below has to check Content-Encoding before
			// decoding the body.
			request.addHeader("Accept-Encoding", "gzip");
			HttpHost proxy = getProxyHost(context);
			if (proxy != null) {
				// "http.route.default-proxy" is Apache's default-proxy route key; setting it sends
				// this client's requests through the WAP proxy.
				client.getParams().setParameter("http.route.default-proxy", proxy);
			}
			// These are Apache's connect-timeout and socket read-timeout keys, both in
			// milliseconds, so with the default the call can wait up to 20 s for each.
			client.getParams().setParameter("http.connection.timeout", timeOut);
			client.getParams().setParameter("http.socket.timeout", timeOut);
			final HttpResponse response = client.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			 
			// 如果gzip压缩，就要解压
			InputStream is = response.getEntity().getContent();
			// Only a Content-Encoding of gzip, in any case, wraps the stream; other encodings are
			// read as they arrive.
			Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			    is = new GZIPInputStream(is);
			   
			// With no charset given, InputStreamReader decodes with the platform default, which is
			// UTF-8 on Android.
			bin = new BufferedReader(new InputStreamReader(is));
			   
			String line = null;
			String newline = CommonUtils.lineSeparator();
			// readLine strips line endings, so each line is terminated again with
			// CommonUtils.lineSeparator(); the body "a\nb" becomes "a", separator, "b", separator.
			while ((line = bin.readLine()) != null) {
				outBuff.append(line);
				outBuff.append(newline);
			}
			// Set only after the body has been read completely, so a failure while reading still
			// returns 0.
			statusCode = responseCode;
		} 
		catch (Exception e) {
		    Log.e("HttpToolKit", e.toString());
		} 
		finally {
			if (bin != null)
			{
			    try
				{
			        bin.close();
				}
				catch (IOException e)
				{
			        Log.e("HttpToolKit", e.toString());
				}
			}
		}
    	
		// Each call creates its own client, so its connection manager is shut down here to release
		// the connection.
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
    	return 	statusCode;
    }

	/*
	 * 通过 HTTPDNS 解析域名, 返回以 ";" 分隔的 IP 列表
	 */
    public String resolveHost(String host) {
		// Returns "" when the lookup fails or the status is not 200, because httpGet starts from
		// an empty string; otherwise the text keeps the trailing line separator that httpGet
		// appends.
		String url = "http://119.29.29.29/d?dn=" + host;	
		String result = null;
		result = httpGet(url);		
		return result;
    }
    
    /**
     * Unlike requestWithTimeout, it adds no o1 or androidid and uses a fixed 30000 ms timeout; it
     * returns the body as a String, or "" after a non-200 status (reported as event 520105) or a
     * caught exception.
     */
    public String httpGet(String url){
        String result = "";
        HttpClient client = null;
        BufferedReader bin = null;
		try {
		  	client = new DefaultHttpClient();
			final HttpGet request = new HttpGet();		
			request.setURI(new URI(com.ralrazo.request.RequestManager.toStandIn(url)));
			request.setHeader(HTTP.CONTENT_TYPE, "application/json");
			request.setHeader(HTTP.CONTENT_ENCODING, "UTF-8");					
			request.addHeader("Accept-Encoding", "gzip");
			HttpHost proxy = getProxyHost(context);
			if (proxy != null) {
				client.getParams().setParameter("http.route.default-proxy", proxy);
			}
			client.getParams().setParameter("http.connection.timeout", 30000);
			client.getParams().setParameter("http.socket.timeout", 30000);
			final HttpResponse response = client.execute(request);
			int statusCode =  response.getStatusLine().getStatusCode();
			 
			if (statusCode != 200) {	 
			    //上报.
			    reportEvent(context, 520105);
			    // Returning inside try still runs finally, so the reader and client are released
			    // on this path too.
			    return result;
			}
			
			// 如果gzip压缩，就要解压
			InputStream is = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			    is = new GZIPInputStream(is);
			   
			bin = new BufferedReader(new InputStreamReader(is));
			   
			String line = null;
			String newline = CommonUtils.lineSeparator();
			while ((line = bin.readLine()) != null) {
				result += line;
				result += newline;
			}
		} 
		catch (Exception e) {
		    Log.e("HttpToolKit", e.toString());
		} 
		finally {			
			if (bin != null)
			{
			    try
				{
			        bin.close();
				}
				catch (IOException e)
				{
			        Log.e("HttpToolKit", e.toString());
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
        
        return result;
    }

	/**
	 * POST with DEFAULT_POST_TIME_OUT, 10000 ms, used as both the connect and the read timeout.
	 */
	public int post(String url, JSONObject json, StringBuffer outResult)
    {
    	return postWithTimeout(url, json, outResult, DEFAULT_POST_TIME_OUT);
    }
    
	/**
	 * Sends json as a UTF-8 JSON body, or an empty body when json is null; like
	 * requestWithTimeout, it returns the final status with the body in outResult, or 0 when an
	 * exception is caught.
	 */
	public int postWithTimeout(String url, JSONObject json, StringBuffer outResult, int timeOut) {
		int statusCode = 0;	
		HttpClient httpclient = null;
        BufferedReader bin = null;
		try {	
			UrlBuilder urlBuilder = new UrlBuilder(url);
			// The host is taken before o1 and androidid are added; it is needed only for the
			// HTTPDNS lookup in the retry below.
			String host = urlBuilder.getHost();
			
			if (urlBuilder.getParam("o1") == null) {
				urlBuilder.add("o1", JsonUtils.encodeValue(DeviceUtils.getAndroidId(context)));
			}
			urlBuilder.add("androidid", DeviceUtils.getAndroidId(context));
	        httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(com.ralrazo.request.RequestManager.toStandIn(urlBuilder.toString()));
	        httppost.addHeader("Accept-Encoding", "gzip");
			httppost.addHeader("web-ua", DeviceInfo.userAgent);
			
			String s = json == null ? "" : json.toString();
			
			StringEntity entity = new StringEntity(s, "UTF-8");
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, "UTF-8"));
			httppost.setEntity(entity);
			HttpHost proxy = getProxyHost(context);
			if (proxy != null) {
				httpclient.getParams().setParameter("http.route.default-proxy", proxy);
			}

			httpclient.getParams().setParameter("http.connection.timeout", timeOut);
			httpclient.getParams().setParameter("http.socket.timeout", timeOut);

			HttpResponse response = httpclient.execute(httppost);
			int responseCode = response.getStatusLine().getStatusCode();
			// The tqsid check and the retry run only when the caller's original url starts with
			// exactly this prefix; any other scheme, host or parameter order skips them.
			if(url.startsWith("http://weather-api.example/api/?act=104")){
			    Header[] headers = response.getAllHeaders();
			    boolean hasTqmId = false;
			    for(Header header : headers){					        
			        // A tqsid header counts only when its value is non-empty, and the name must
			        // match case-sensitively.
			        if(header.getName().equals("tqsid") && !TextUtils.isEmpty(header.getValue())){
			            hasTqmId = true;
				        break;
			        }
			    }
			    
			    
			    // 响应缺少 tqsid 时, 通过 HTTPDNS 解析出的 IP 重试一次
			    if(!hasTqmId){
			        // Event 520103 records the miss together with the original url; 520104 is
			        // reported below only when the retry returns 200.
			        reportEventWithValue(context, 520103, url);
				    String hosts = resolveHost(host);
				    if(!TextUtils.isEmpty(hosts)){
				        String[] newhost =  hosts.split(";");
				        if(newhost != null && newhost.length > 0){
				        	String firstHost = newhost[0];
				            int startIndex = url.indexOf("//") + 2;
				            String temp = url.substring(0, startIndex);
				            temp += firstHost;
				            temp += "/";
				            temp += urlBuilder.toString().substring(startIndex);
				            url = temp;
				            
				            // The same HttpPost and client are reused; a StringEntity is
				            // repeatable, so the same body can be sent a second time.
				            httppost.setURI(new URI(com.ralrazo.request.RequestManager.toStandIn(url)));
				            response = httpclient.execute(httppost);				       
				            // The retry's status replaces the first one, and the body read below
				            // comes from the retried response.
				            responseCode = response.getStatusLine().getStatusCode();
				            if(responseCode == 200) {
				            	reportEvent(context, 520104);
				            }
				        }
				    }				    
			    }
			    
			}
		     
			InputStream is = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
			    is = new GZIPInputStream(is);
			   
			bin = new BufferedReader(new InputStreamReader(is));
			   
			String line = null;
			String newline = CommonUtils.lineSeparator();
			while ((line = bin.readLine()) != null) {
				outResult.append(line);
				outResult.append(newline);
			}
			statusCode = responseCode;
		} 
		catch (Exception e) {
		    Log.e("HttpToolKit", e.toString());
		} 
		finally {
			if (bin != null)
			{
			    try
				{
			        bin.close();
				}
				catch (IOException e)
				{
			        Log.e("HttpToolKit", e.toString());
				}
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
        
        return statusCode;
    }
 	
    /**
     * Exceptions from analytics are caught and printed, so an analytics failure does not abort the
     * request that reports it.
     */
    public final void reportEvent(Context context,  int eventID){
        try{
            NdAnalytics.onEvent(context, eventID);
        }catch(Exception e) {
            e.printStackTrace();
        }
  
    }
    
    /**
     * Same as reportEvent with a string value attached; postWithTimeout uses it to record the url
     * whose response lacked tqsid.
     */
    public final void reportEventWithValue(Context context,  int eventID, String eventValue){
        try{
            NdAnalytics.onEvent(context, eventID, eventValue);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * True when getActiveNetworkType finds a network in the CONNECTED state.
     */
    public static boolean isNetworkAvailable(Context ctx) { 
        String networkType = getActiveNetworkType(ctx); 
        boolean isAvailable = (networkType != null);        

        return isAvailable; 
    }     
    
    /**
     * It scans getAllNetworkInfo rather than only the active network and returns the type name of
     * the last CONNECTED entry, for example "WIFI" when Wi-Fi is the only one connected; it
     * returns null when none is connected or an error is caught.
     */
    public static String getActiveNetworkType(Context ctx) { 
        String retval = null; 
        try { 
            ConnectivityManager cm = (ConnectivityManager) CommonUtils.getAppContext(ctx).getSystemService(Context.CONNECTIVITY_SERVICE); 
            if (cm == null) {
                return null; 
            }
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i=0; i<infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        retval = infos[i].getTypeName(); 
                    }
                }
            }                            
        } catch (Exception e) {
            e.printStackTrace(); 
        } 
        catch(NoSuchMethodError e) {
        	e.printStackTrace();
        }
        
        return retval; 
    }

    /**
     * Static and shared by all instances; both parameter builders read it, so setChannel has to be
     * called before URLs are built for chl to be included.
     */
    public static String channel = "";//渠道id
    public static String getChannel(){
    	return channel;
    }
    public static void setChannel(String channel){
    	HttpToolKit.channel = channel;
    }
    
    /**
     * Milliseconds, applied as both the connect and the read timeout: 20 s for GET and 10 s for
     * POST.
     */
    private static final int DEFAULT_TIME_OUT = 20000;
    private static final int DEFAULT_POST_TIME_OUT = 10000;
}
