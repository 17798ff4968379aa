/*
 * Singleton that fronts weather loading for city pages. dispatchCity answers from the in-memory
 * cityCache when the city is there; otherwise it queues a WeatherFetchTask in cache-then-network
 * mode. requestFresh and requestIfExpired queue network-mode tasks. Every task posts to a
 * main-Looper handler created lazily by ensureHandler. That handler caches successful CityInfo
 * objects and passes each result to every registered WeatherListener. applyResult is the static
 * step tasks call to attach parsed items and report a missing type 200 item.
 */
package nordaria.weather5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.NewCityInfo;

import nordaria.calendar.LunarCalendar;
import nordaria.config2.ConfigHelper;
import nordaria.config2.ErrorReporter;
import nordaria.taskqueue.TaskQueueHelper;
import nordaria.weather2.WeatherApi;
import nordaria.weather3.CityWeatherPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理天气的缓存数据。
 */
public class WeatherManager {

    public static WeatherManager instance;
    /**
     * isExpired compares milliseconds against 600 * 1000: a date saved at 10:00 and checked at
     * 10:11 is 660,000 ms old and counts as expired.
     */
    public static int MAX_AGE_SECONDS = 600; // 10分钟

    /**
     * Filled only by the result handler with successful CityInfo objects and read by dispatchCity;
     * it lives only in memory.
     */
    public HashMap<String, CityInfo> cityCache;

    public TaskQueueHelper executor;

    public Context context;

    // 监听器
    public final List<WeatherListener> listeners = new CopyOnWriteArrayList<WeatherListener>();
    /**
     * startTask passes taskId++ as the id and then reads the incremented value for the tag, so the
     * first task has id 1 and tag "taskid=2".
     */
    public int taskId;

    public Handler handler;

    public WeakReference<CustomViewPager> viewPagerRef;
    public String lastCityCode;
    public ConfigHelper prefs;

    public WeatherManager(Context context) {
        this.context = context;
        new WeatherApi(context);
        cityCache = new HashMap<>();
        executor = new TaskQueueHelper();
        prefs = ConfigHelper.getInstance(context);
        taskId = 1;
        handler = null;
        getBkType();
    }

    public static boolean isExpired(DateInfo date) {
        DateInfo today = LunarCalendar.today();
        return (today != null && date != null && (today.toDate().getTime() - date.toDate().getTime()) > MAX_AGE_SECONDS * 1000);
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context);
        }
        return instance;
    }


    /**
     * Called from WeatherFetchTask.doTask. Any exception here, such as a null items list or a
     * JSONException from non-object JSON, makes that task report code 1.
     */
    public static void applyResult(Context context, CityInfo cityInfo, String jsonData, CityWeatherPageResult result) throws JSONException {
        cityInfo.items = result.response.result.itemsList;

        boolean hasRegionType = false;
        // This only checks whether some item has type 200; a missing one is reported but does not
        // fail the load.
        for (CityWeatherPageResult.Response.Result.Items items : cityInfo.items) {
            if (items.type == 200) {
                hasRegionType = true;
                break;
            }
        }
        if (!hasRegionType) {
            if (cityInfo != null && null != cityInfo.cityCode && cityInfo.cityCode.startsWith("2")) {
                Analytics.submitEvent(context, 520014, cityInfo.cityCode + "_没有下发type:200");
            } else if (cityInfo != null && null != cityInfo.cityCode) {
                Analytics.submitEvent(context, 520013, cityInfo.cityCode + "_没有下发type:200");
            }
            ErrorReporter.getInstance(context).reportError(cityInfo.cityCode, null, "没有下发type:200", new JSONObject(jsonData));
        }
    }

    public void addListener(WeatherListener listener) {
        listeners.add(listener);
    }

    public void startTask(String cityCode, String cityName, int gpsMode, int taskType) {
        //无效城市代码，不加入到调度
        if ("000000000".equals(cityCode)) {
            return;
        }
        // The handler must exist before the task is built, since the task posts to it.
        ensureHandler();
        CityInfo cityInfo = new CityInfo();
        cityInfo.cityCode = cityCode;
        cityInfo.cityName = cityName;
        WeatherFetchTask task = new WeatherFetchTask(taskId++, "taskid=" + String.valueOf(taskId), cityInfo);
        task.mode = taskType;
        task.resultHandler = handler;
        task.gpsMode = gpsMode;
        task.context = context;
        executor.submit(task, false);
    }

    public boolean requestIfExpired(final String cityCode, final String cityName, int gpsMode) {
        //获取这个city的缓存时间信息
        DateInfo date = WeatherFetchTask.loadDateInfo(context, cityCode);
        // Returns true only when a network task was queued.
        if (isExpired(date)) {
            startTask(cityCode, cityName, gpsMode, WeatherFetchTask.MODE_NETWORK);
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    public void ensureHandler() {
        if (handler != null) {
            return;
        }
        // Bound to the main Looper, so listeners run on the UI thread whichever thread posts. arg1
        // is the task's mode, and the bundle keys mirror WeatherFetchTask.sendResult.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int dataType = msg.arg1;
                Bundle data = msg.getData();
                int res = data.getInt("res");
                String cCode = data.getString("ccode");
                String cName = data.getString("cname");
                int fLocation = data.getInt("gps");
                String errmsg = data.getString("errormsg");
                if (res == 0) {
                    ArrayList<CityInfo> ds = (ArrayList<CityInfo>) data.getSerializable("data");
                    CityInfo cin = ds.get(0);
                    cityCache.remove(cin.cityCode);
                    cityCache.put(cin.cityCode, cin);
                    for (int j = 0; j < listeners.size(); j++) {
                        listeners.get(j).onWeatherResult(cCode, res, dataType, fLocation, cin, null);
                    }
                } else {
                    for (int j = 0; j < listeners.size(); j++) {
                        listeners.get(j).onWeatherResult(cCode, res, dataType, fLocation, null, errmsg);
                    }
                }
            }
        };
    }

    /**
     * With neither key stored, the first read gives 1 and the second gives 12, so the result is
     * 102; a stored weather_bk_type of 2 returns 103 without reading the second key.
     */
    public int getBkType() {
        int bkStyle = prefs.getInt("weather_bk_type", 1);
        if (bkStyle == 2) {
            return 103;
        }
        bkStyle = prefs.getInt("weather_bk_type_ex", 12);
        if (bkStyle == 12) {
            return 102;
        }
        return 101;
    }

    /**
     * 加载指定city数据。
     * CityInfo信息，如果在缓存中，直接从Cache中拿。如果不在缓存中，加入到任务队列当中去，等待请求数据。
     */
    public void dispatchCity(NewCityInfo cityInfo, CityWeatherPage view) {
        String cityCode = cityInfo.getCityCode();
        String cityName = cityInfo.getCityName();
        boolean isOnLocation = cityInfo.isAutoLocation();
        //定位城市
        int gpsMode = 0;
        if (isOnLocation) {
            gpsMode = 2;
        }

        // A hit answers at once with code 0 and MODE_CACHE, either to the given view alone or,
        // with no view, to every listener. A miss queues a task whose result reaches listeners
        // later through the handler.
        CityInfo city = cityCache.get(cityCode);
        if (city != null) {
            // 回调
            if (view != null) {
                view.onDataLoaded(0, WeatherFetchTask.MODE_CACHE, city, null);
            } else {
                for (int j = 0; j < listeners.size(); j++) {
                    listeners.get(j).onWeatherResult(city.cityCode, 0, WeatherFetchTask.MODE_CACHE, gpsMode, city, null);
                }
            }
        } else {
            startTask(cityCode, cityName, gpsMode, WeatherFetchTask.MODE_CACHE_THEN_NETWORK);
        }
    }


    // 清除所有
    public void clearAll() {
        if (cityCache != null) {
            cityCache.clear();
        }
        // Listeners are removed along with the cache, so pages must register again before results
        // reach them.
        listeners.clear();
    }

    // 强制请求
    public void requestFresh(String code, String cname, int gpsMode) {
        startTask(code, cname, gpsMode, WeatherFetchTask.MODE_NETWORK);
    }


    // 清除缓存
    public void removeCache(String cityCode) {
        // Only the in-memory entry is removed. The JSON in PrefsCache stays, so the next
        // dispatchCity queues a task that can still read it the same day.
        cityCache.remove(cityCode);
    }
}
