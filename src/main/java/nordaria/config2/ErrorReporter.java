/*
 * Sends error reports as JSON to a weather API endpoint. getInstance creates the singleton
 * together with a shared HttpToolKit and ConfigHelper, and reportError reads both static fields,
 * so getInstance must run first. reportError honours the config_enable_error_report preference,
 * which defaults to on. It nests the request URL, response body and client trace into a report and
 * posts it with common parameters and an MD5 sign built from DeviceInfo values. Any exception is
 * printed and swallowed.
 */
package nordaria.config2;

import android.content.Context;

import nordaria.calendar.CommonUtils;
import nordaria.weather2.HttpToolKit;
import nordaria.weather2.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ErrorReporter
{
  public static int appId = 2100004;
  public static ConfigHelper config;
  public static HttpToolKit httpClient;
  public static ErrorReporter instance;
  public Map<String, String> urlMap;

  public ErrorReporter()
  {
    new HashMap<String, String>();
    this.urlMap = new HashMap<String, String>();
  }

  public static ErrorReporter getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new ErrorReporter();
      httpClient = new HttpToolKit(context);
      config = ConfigHelper.getInstance(context);
    }
    return instance;
  }

  public void reportError(String cityCode, String exception, String reason, JSONObject body)
  {
    if (!config.getBoolean("config_enable_error_report", true))
      return;
    try
    {
      JSONObject report = new JSONObject();
      JSONObject server = new JSONObject();
      JSONObject request = new JSONObject();
      // A cityCode with no entry in urlMap gives null, and org.json's put with a null value leaves
      // the "url" key absent.
      request.put("url", this.urlMap.get(cityCode));
      JSONObject response = new JSONObject();
      response.put("code", "200");
      server.put("request", request);
      server.put("respone", response);
      // The body still appears in the report because server holds a reference to this same
      // response object.
      response.put("body", body);
      JSONObject client = new JSONObject();
      JSONObject trace = new JSONObject();
      trace.put("exception", exception);
      client.put("trace", trace);
      client.put("citycode", cityCode);
      report.put("id", appId);
      report.put("reason", reason);
      report.put("server", server);
      report.put("client", client);
      UrlBuilder urlBuilder = new UrlBuilder("http://weather.example/api/?act=113");
      HttpToolKit.addCommonParams(urlBuilder);
      urlBuilder.addParam("type", "210");
      // The hashed string takes the form "errorLog|imei|versionName", with the values taken from
      // DeviceInfo at call time.
      urlBuilder.addParam("sign", CommonUtils.md5Hash("errorLog|" + DeviceInfo.imei + "|" + DeviceInfo.versionName));
      httpClient.postWithTimeout(urlBuilder.toString(), report, null, 15000);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
