/*
 * Wraps HttpToolKit calls for version info, update checks and plain GET requests, and reduces each
 * result to true only when the HTTP status is 200, leaving the response body in the caller's
 * StringBuffer.
 */
package nordaria.weather2;

import android.content.Context;
import android.text.TextUtils;

import nordaria.config2.DeviceUtils;
import nordaria.config2.DeviceInfo;
import nordaria.config2.PortConfig;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class WeatherApi {
	public static String tag = "";
	public Context context = null;
	public HttpToolKit client = null;
	
	/**
	 * Each WeatherApi builds its own HttpToolKit from this context, and the toolkit keeps the
	 * application context.
	 */
	public WeatherApi(Context context) {
		this.context = context;
		this.client = new HttpToolKit(context);
	}
	
	/**
	 * POSTs a JSON body of productid from PortConfig.port, vercode, iSoftware (source as text)
	 * and, when cityId is non-empty, citycode; a JSONException or a non-200 status gives false.
	 */
	public boolean getVersionInfo(int source, String cityId, StringBuffer outJson) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject();			
			json.put("productid", String.valueOf(PortConfig.port));
			json.put("vercode", DeviceUtils.getVersionCode(context));
            json.put("iSoftware", Integer.toString(source));

            if (!TextUtils.isEmpty(cityId)) {
                json.put("citycode", cityId);
            }

			String url = "http://api.weather.example/getverinfo";
			// outJson can hold a body even when false is returned, because HttpToolKit appends the
			// bodies of non-200 responses too.
			int code = client.post(url, json, outJson);
			if(code == HttpURLConnection.HTTP_OK){
				result = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * cityId is joined with "", so a null cityId is sent as the text "null"; isCheckByMannual is
	 * sent as a number, so 1 gives ismanual=1.
	 */
	public boolean checkUpdate(int source, String cityId, StringBuffer response, int isCheckByMannual) {
		 boolean result = false;
	 		    String url = "http://update.example/checkupdate.ashx"; 
	 		    UrlBuilder urlBuilder = new UrlBuilder(url);	 		 
	 		    urlBuilder.add("productid", String.valueOf(PortConfig.port));
			    urlBuilder.add("versionType", "Apk");
			    urlBuilder.add("versionName", DeviceInfo.versionName);
			    urlBuilder.addInt("versionCode", DeviceInfo.versionCode);
			    urlBuilder.add("Format", "json");
			    urlBuilder.add("ismanual", isCheckByMannual+ "");
			    urlBuilder.add("city", cityId + "");
			    urlBuilder.add("proj", "8900");
			    // When PortConfig.port is 20000116, the URL holds productid=20000116 and
			    // checkupdate.ashx, so requestWithTimeout rewrites the common pid 20000114 to
			    // 20000116.
			    HttpToolKit.addCommonParams(urlBuilder);
			    String checkUpdateUrl = urlBuilder.toString();
			    
			    try {
			        int code = client.requestWithDefaultTimeout(checkUpdateUrl, response);
			        if(code == HttpURLConnection.HTTP_OK){
			             result = true;
			        }	
			    }catch(Exception e11) {
			    	e11.printStackTrace();
			    	result = false;
			    }
	     
		 return result;
	}
	
	/**
	 * WeatherRequestTask uses this when no handler is set; requestWithTimeout adds o1 and
	 * androidid, and true needs status 200.
	 */
	public boolean requestUrl(String url, StringBuffer out) {
		boolean result = false;
		try {			
			int httpResult = client.requestWithDefaultTimeout(url, out);
			if (httpResult == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
