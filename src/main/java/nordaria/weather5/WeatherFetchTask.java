/*
 * Loads one city's weather page on a task-queue worker and posts the outcome to resultHandler.
 * doTask uses the JSON cached in PrefsCache only when its stored date is today. It goes to the
 * network in MODE_NETWORK, or when MODE_CACHE_THEN_NETWORK found no cached text. requestCity
 * starts a background request and blocks on a latch until a callback fills one-element arrays.
 * Parsed data passes through WeatherManager.applyResult, and sendResult then reports 0 for
 * success, 1 when parsing or applying threw, or 99 when no data was found or loading threw. Fresh
 * network JSON is saved with today's date after that message is sent.
 */
package nordaria.weather5;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequestParams;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.google.gson.Gson;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.LunarCalendar;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceUtils;
import nordaria.config2.ErrorReporter;
import nordaria.helper.WeatherStatsReporter;
import nordaria.taskqueue.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 获取天气数据的工作task
 */
public class WeatherFetchTask extends Task {

    // 不需要网络请求
    public static int MODE_CACHE = 1;
    // 需要网络请求
    public static int MODE_NETWORK = 2;
    // 先cache，如果没有则需要请求
    public static int MODE_CACHE_THEN_NETWORK = 3;
    /**
     * The date is stored under cityCode plus this suffix, and keyFor appends "_" to both keys:
     * city "101" keeps its JSON under "101_" and its date under "101_XXX__".
     */
    public static String CACHE_DATE_SUFFIX = "_XXX_";

    public static int failedCount;
    /**
     * These flags prefix the payload of event 140211 to tell which branch of doTask sent it.
     */
    public static int FLAG_SUCCESS = 1;
    public static int FLAG_CAUGHT = 2;
    public static int FLAG_EMPTY = 3;

    public Context context;

    public int resultStatus;
    public CityInfo cityInfo;
    public int mode = 1;

    /**
     * 是否是定位，如果是定位，需要请求mars到火星坐标去请求天气
     */
    public int gpsMode;
    public Handler resultHandler;

    public WeatherFetchTask(Integer id, String tag, CityInfo cityInfo) {
        super(id, tag);
        this.cityInfo = cityInfo;
    }

    private int setResultStatus(int status) {
        resultStatus = status;
        return resultStatus;
    }

    public static CityWeatherPageResult fetchResult(String tempRespone) {
        return (CityWeatherPageResult) new CityWeatherPageRequest().getRequestResult(true, tempRespone);
    }

    /**
     * Returns a no-argument DateInfo when no date was stored for the city; otherwise it returns
     * the stored text parsed by CommonUtils.parseDateLoose.
     */
    public static DateInfo loadDateInfo(Context context, String cityCode) {
        DateInfo dateInfo = new DateInfo();
        String stringDate = PrefsCache.getValue(context, cityCode + CACHE_DATE_SUFFIX);
        if (!stringDate.isEmpty()) {
            Date date = CommonUtils.parseDateLoose(stringDate);
            dateInfo = new DateInfo(date);
        }
        return dateInfo;
    }

    @Override
    public void doTask() {
        long start = System.currentTimeMillis();
        StringBuffer errorBuffer = new StringBuffer();
        int returnCode = 1;
        String jsonData = "";
        DateInfo preferDate = null;
        CityWeatherPageResult result = null;
        boolean savePref = false;
        try {
            // A cached page counts only if its stored date is today. Otherwise jsonData stays
            // empty, which triggers the request below in MODE_CACHE_THEN_NETWORK and ends with
            // code 99 in MODE_CACHE.
            if (MODE_CACHE == mode || MODE_CACHE_THEN_NETWORK == mode) {
                preferDate = loadDateInfo(context, cityInfo.cityCode);
                if (null != preferDate && preferDate.isToday()) {
                    jsonData = PrefsCache.getValue(context, cityInfo.cityCode);
                }
            }

            // 网络请求
            if ((MODE_CACHE_THEN_NETWORK == mode && TextUtils.isEmpty(jsonData))
                    || MODE_NETWORK == mode) {
                String[] tempResponse = new String[1];
                CityWeatherPageResult[] resultItems = new CityWeatherPageResult[1];
                int networkResult = 0;
                // When offline, networkResult stays 0 and control reaches the fallback branch
                // without any request.
                if (DeviceUtils.isNetworkConnected(context)) {
                    networkResult = requestCity(resultItems, tempResponse, errorBuffer);
                }
                long during = System.currentTimeMillis() - start;
                Analytics.submitEvent(context, 140210, cityInfo.cityCode + "_" + String.valueOf(during));
                if (networkResult == 1) {
                    result = resultItems[0];
                    jsonData = tempResponse[0];
                    // The fresh JSON is saved with today's date, so a cache read later the same
                    // day accepts it.
                    preferDate = LunarCalendar.today();
                    savePref = true;
                } else {
                    // 网络请求失败使用本地缓存
                    if (DeviceUtils.isNetworkConnected(context)) {
                        if (null != cityInfo && null != cityInfo.cityCode) {
                            // City codes starting with "2" report under a separate event id from
                            // other codes; the same split recurs below and in
                            // WeatherManager.applyResult.
                            if (cityInfo.cityCode.startsWith("2")) {
                                Analytics.submitEvent(context, 520014, cityInfo.cityCode + "_请求210失败");
                            } else {
                                Analytics.submitEvent(context, 520013, cityInfo.cityCode + "_请求210失败");
                            }
                        }
                    }
                    // 网络加载失败，加载本地数据。
                    if (preferDate != null && preferDate.isToday()) {
                        // This runs only when preferDate was loaded above and is today. In
                        // MODE_NETWORK, preferDate is still null here, so no cached text is read.
                        jsonData = PrefsCache.getValue(context, cityInfo.cityCode);
                    }
                    // 本地数据也为空，上报统计。
                    if (TextUtils.isEmpty(jsonData)) {
                        if (null != cityInfo && null != cityInfo.cityCode) {
                            if (cityInfo.cityCode.startsWith("2")) {
                                Analytics.submitEvent(context, 520024, cityInfo.cityCode);
                            } else {
                                Analytics.submitEvent(context, 520023, cityInfo.cityCode);
                            }
                        }
                    }
                    Analytics.submitEvent(context, 140211, String.valueOf(FLAG_SUCCESS) + "_" + cityInfo.cityCode + "_" + String.valueOf(networkResult));
                }
            }
        } catch (Exception e) {
            // 读取缓存或网络请求出错
            Log.e("xxx", "", e);
            // Any exception while reading the cache or requesting ends the task with 99 and skips
            // both parsing and saving.
            sendResult(99, errorBuffer.toString());
            return;
        }

        // Empty covers both null and "", so a success callback that left the arrays null also ends
        // here with 99.
        if (TextUtils.isEmpty(jsonData)) {
            returnCode = 99;
            try {
                Analytics.submitEvent(context, 140211, String.valueOf(FLAG_EMPTY) + "_" + cityInfo.cityCode);
            } catch (Exception e) {
                Log.e("xxx", "", e);
            }
        } else {
            try {
                if (result == null) {
                    // result is null whenever jsonData came from the cache, so the cached text is
                    // parsed here.
                    result = fetchResult(jsonData);
                }
                // If applyResult or fetchResult throws, the catch below leaves returnCode at its
                // initial value of 1.
                WeatherManager.applyResult(context, cityInfo, jsonData, result);
                {
                    cityInfo.requireDate(preferDate);
                }
                returnCode = 0;
            } catch (Exception e) {
                Log.e("xxx", "", e);
                try {
                    // The JSONObject is built before reportError runs, so text that is not a JSON
                    // object goes straight to the JSONException catch and skips the report and the
                    // events.
                    ErrorReporter.getInstance(context).reportError(cityInfo.cityCode, e.toString(), "210接口数据解析异常", new JSONObject(jsonData));
                    if (null != cityInfo && null != cityInfo.cityCode) {
                        if (cityInfo.cityCode.startsWith("2")) {
                            Analytics.submitEvent(context, 520014, cityInfo.cityCode + "_异常捕获");
                        } else {
                            Analytics.submitEvent(context, 520013, cityInfo.cityCode + "_异常捕获");
                        }
                        Analytics.submitEvent(context, 140211, String.valueOf(FLAG_CAUGHT) + "_" + cityInfo.cityCode);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    Log.e("xxx", "", e1);
                }
            }
        }
        // The result is posted before the cache write, so listeners can run before the fresh JSON
        // and date are stored; only a successful network response sets savePref.
        sendResult(returnCode, errorBuffer.toString());
        if (savePref) {
            try {
                PrefsCache.putValue(context, cityInfo.cityCode, jsonData);
                String dateString = preferDate != null ? CommonUtils.formatDateTime(preferDate.toDate()) : null;
                PrefsCache.putValue(context, cityInfo.cityCode + CACHE_DATE_SUFFIX, dateString);
            } catch (Exception e) {
                Log.e("xxx", "", e);
            }
        }
    }

    /**
     * Sends one background request for cityInfo and blocks the calling thread until a callback
     * fires. It returns 1 on success, 2 on failure, or 0 if the wait was interrupted first. The
     * response and raw text go into result[0] and tempResponse[0], and a failure's message is
     * appended to errorMsgBuffer.
     */
    public int requestCity(final CityWeatherPageResult[] result, final String[] tempResponse, final StringBuffer errorMsgBuffer) {
        final CityWeatherPageRequest request = new CityWeatherPageRequest();
        // 设置参数
        CityWeatherPageRequestParams parameter = new CityWeatherPageRequestParams();
        if (cityInfo != null)
            parameter.setSitus(cityInfo.cityCode);

        if (gpsMode == 2) {
            // In locate mode, the stored string must hold at least three ";"-separated fields with
            // numbers at positions 1 and 2. Otherwise the index or number-format exception escapes
            // to doTask, which reports 99.
            String locationInfo = ConfigHelper.getInstance(context).getStringWithDefault("location_city_info", null);
            if (locationInfo != null) {
                String[] infos = locationInfo.split(";");
                double[] localdouble = CommonUtils.bd09ToGcj02(Double.valueOf(infos[1]), Double.valueOf(infos[2]));
                parameter.setMarsLat("" + localdouble[0]);
                parameter.setMarsLng("" + localdouble[1]);
            }
        }
        // Reset so that a wait interrupted before any callback returns 0, which doTask treats as a
        // failure.
        setResultStatus(0);
        final CountDownLatch latch = new CountDownLatch(1);
        request.requestBackground(parameter, new CityWeatherPageRequest.CityWeatherPageOnResponseListener() {

            @Override
            public void onRequestSuccess(CityWeatherPageResult backgroundResult) {
                // A success with a null result still sets status 1 but leaves both arrays null, so
                // doTask ends with 99.
                if (backgroundResult != null) {
                    result[0] = backgroundResult;
                    tempResponse[0] = request.getTempRespone();
                }
                if (cityInfo != null && backgroundResult != null) {
                    // 上报天气数据
                    WeatherStatsReporter reporter = new WeatherStatsReporter(CalendarApp.instance, "Weather_info");
                    reporter.report(cityInfo.cityCode, new Gson().toJson(backgroundResult.response));
                }
                setResultStatus(1);
                latch.countDown();
            }

            @Override
            public void onRequestFail(CityWeatherPageResult backgroundResult) {
                setResultStatus(2);
                Analytics.submitEvent(context, 140211, String.valueOf(failedCount) + "_" + cityInfo.cityCode);
                // 网络加载失败，记录返回的错误信息。
                result[0] = backgroundResult;
                tempResponse[0] = new Gson().toJson(backgroundResult);
                errorMsgBuffer.append(backgroundResult.getErrorMsg());
                latch.countDown();
            }
        });

        try {
            // countDown and await order memory, so the writes made in the callback are visible
            // once await returns.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return resultStatus;
    }

    /**
     * arg1 carries the mode, and the bundle keys must match those read in
     * WeatherManager.ensureHandler; "data" holds a one-element list with cityInfo only when
     * returnCode is 0.
     */
    public final void sendResult(int returnCode, String errMsg) {
        Message msg = new Message();
        msg.arg1 = mode;
        Bundle data = new Bundle();
        data.putInt("res", returnCode);
        data.putString("ccode", cityInfo.cityCode);
        data.putInt("gps", gpsMode);
        data.putString("cname", cityInfo.cityName);
        data.putString("errormsg", errMsg);
        if (returnCode == 0) {
            ArrayList<CityInfo> list = new ArrayList<>();
            list.add(cityInfo);
            data.putSerializable("data", list);
        }
        msg.setData(data);
        resultHandler.sendMessage(msg);
    }
}
