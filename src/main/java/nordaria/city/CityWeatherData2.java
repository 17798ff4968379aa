/*
 * Holds the latest weather result for one city code and fetches a new one through
 * CityWeatherPageRequest on demand. init must run first: it sets the code, builds the request, its
 * params and the response listener, and unless told to skip, loads the last saved JSON. refresh
 * starts a background request only when there is no result or it is older than maxAge, and the
 * requesting flag, read and written under requestLock, keeps one request in flight at a time. The
 * success callback stamps time and code, stores the result, saves its JSON by city code and
 * notifies listeners; the other methods read typed items out of that result, including isNight.
 */
package nordaria.city;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequestParams;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.NewCityInfo;
import com.google.gson.Gson;

import nordaria.calendar.CommonUtils;
import nordaria.helper.WeatherStatsReporter;
import nordaria.time.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 单个城市天气数据管理类
 *
 * <p>本类为非单例类，一个城市编码对应一份天气数据，核心负责单个城市的天气、日出日落、加载刷新等</p>
 *
 * <strong>核心职责</strong>：
 * <ul>
 *     <li>加载/缓存单个城市的天气数据，避免重复请求；</li>
 *     <li>提供昼夜判断（{@link #isNight()}），结合日出日落时间；</li>
 *     <li>支持数据刷新（{@link #refresh(long)}）；</li>
 *     <li>管理响应监听器，通知外部数据更新状态。</li>
 * </ul>
 *
 * <strong>注意事项</strong>：
 * <ul>
 *     <li>init时通过skipCache，跳过加载本地缓存数据；</li>
 *     <li>需手动主动调用 refresh() 刷新数据；也可以手动从缓存加载数据loadFromCache()；</li>
 *     <li>使用 requesting 标记避免重复刷新；</li>
 *     <li>日出日落时间不完整时，使用默认值 defaultSunrise/defaultSunset；</li>
 * </ul>
 */
public class CityWeatherData2 {
    /**
     * Year 0 in the deprecated Date constructor means 1900, so these are 05:30 and 18:30 on 1
     * January 1900 local time; isNight moves its other dates to that same day so that only the
     * time of day is compared.
     */
    public static Date defaultSunrise = new Date(0, 0, 1, 5, 30);
    public static Date defaultSunset = new Date(0, 0, 1, 18, 30);
    public String cityCode;
    public CityWeatherPageRequest request;
    public CityWeatherPageRequest.CityWeatherPageOnResponseListener responseListener;
    public ArrayList<WeatherListener> listeners;
    /**
     * refresh and both response callbacks read and write this field while holding requestLock.
     */
    public Boolean requesting;
    private final Object requestLock = new Object();
    public CityWeatherPageRequestParams requestParams;
    public Gson gson;
    public CityWeatherPageResult.Response.Result weatherResult;

    public interface WeatherListener {
        void onUpdated(String str, boolean z);
    }

    public CityWeatherData2() {
        // 标记是否正在请求数据（避免重复刷新）
        this.requesting = Boolean.FALSE;
        this.gson = new Gson();
        this.listeners = new ArrayList<>();
    }

    /**
     * Removes every entry equal to the argument by equals, while addListener tests identity with
     * ==.
     */
    public void removeListener(WeatherListener weatherListener) {
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                WeatherListener weatherListener2 = (WeatherListener) it.next();
                if (weatherListener2.equals(weatherListener)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * A listener already present as the same object is skipped, so adding it twice still gives one
     * callback per notification.
     */
    public void addListener(WeatherListener weatherListener) {
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                if (((WeatherListener) it.next()) == weatherListener) {
                    return;
                }
            }
            this.listeners.add(weatherListener);
        }
    }

    /**
     * isRefreshComplete is true after a successful request or when refresh finds the data fresh,
     * and false after a failed one; callbacks run while the list is locked and being iterated, so
     * onUpdated must not add or remove listeners.
     */
    public final void notifyListenersInternal(boolean isRefreshComplete) {
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((WeatherListener) it.next()).onUpdated(this.cityCode, isRefreshComplete);
            }
        }
    }


    public final void createListener() {
        this.responseListener = new CityWeatherPageRequest.CityWeatherPageOnResponseListener() {
            @Override
            public void onRequestFail(CityWeatherPageResult cityWeatherPageResult) {
                synchronized (requestLock) {
                    // Clearing the flag first lets the next refresh start a new request; listeners
                    // then get false while weatherResult keeps its previous value.
                    requesting = Boolean.FALSE;
                }
                notifyListenersInternal(false);
            }

            @Override
            public void onRequestSuccess(CityWeatherPageResult cityWeatherPageResult) {
                // Time and code are stamped before the result is stored and saved, so the cached
                // JSON carries requestTime and isExpired still works after loadFromCache.
                stampResult(cityWeatherPageResult);
                weatherResult = cityWeatherPageResult.response.result;
                WeatherStatsReporter weatherStatsReporter = new WeatherStatsReporter(CalendarApp.appContext, "Weather_info");
                weatherStatsReporter.putString(cityCode, gson.toJson(cityWeatherPageResult.response));
                // Listeners are notified before requesting is cleared, so a refresh called from
                // inside onUpdated returns at once without starting a new request.
                notifyListenersInternal(true);
                synchronized (requestLock) {
                    requesting = Boolean.FALSE;
                }
                Log.e("xxx", "request weather info completed " + cityCode);
            }
        };
    }

    public final void stampResult(CityWeatherPageResult cityWeatherPageResult) {
        cityWeatherPageResult.response.result.requestTime = System.currentTimeMillis();
        cityWeatherPageResult.response.result.cityCode = this.cityCode;
    }

    public int getOrder() {
        return 0;
    }

    public void refresh(long maxAge) {
        synchronized (requestLock) {
            // A request already in flight makes this return without notifying; listeners hear from
            // that request's callback instead.
            if (requesting) {
                return;
            }

            // Example: with maxAge 600000 and a result fetched 15 minutes ago, isExpired is true
            // and a request starts; at 5 minutes it is false and listeners get true at once from
            // the stored data.
            boolean isNeedRefresh = weatherResult == null || (isExpired(maxAge));
            if (isNeedRefresh && !requesting) {
                requesting = Boolean.TRUE;
                request.disableVolleyCache();
                requestParams.setSitus(cityCode);
                NewCityInfo findCity = CityManager.getInstance().findCity(cityCode);  // 从城市管理器查找对应城市
                // Coordinates from CityManager are added only for an auto-location city; other
                // cities get only setSitus with their code here.
                if (findCity != null && findCity.isAutoLocation()) { // 自动定位需要传经纬度
                    requestParams.setMarsLat(findCity.getLat());
                    requestParams.setMarsLng(findCity.getLng());
                }
                request.requestBackground(requestParams, responseListener);
            }
            // requesting can still be false here only when no request was started, so this reports
            // the stored data as current.
            if (!requesting) {
                notifyListenersInternal(true);
            }
        }
    }

    public boolean isNight() {
        // A missing result, daily item or sun block counts as day and returns false.
        if (!hasResult()) {
            return false;
        }
        CityWeatherPageResult.Response.Result.Items_Type_300 items_Type_300 = getDailyItem();
        if (items_Type_300 == null) {
            return false;
        }
        CityWeatherPageResult.Response.Result.Items_Type_300.Sun sun = items_Type_300.sun;
        if (sun == null) {
            return false;
        }
        String sunrise = sun.sunrise;
        String sunset = sun.sunset;
        Date date = null;
        // Sunrise and sunset are moved to 1 January 1900 keeping their time of day; an empty
        // string, or a null from CommonUtils.parseDateLoose, leaves that bound null.
        Date date2 = TextUtils.isEmpty(sunrise) ? null : CommonUtils.parseDateLoose(sunrise);
        if (date2 != null) {
            date2.setYear(0);
            date2.setMonth(0);
            date2.setDate(1);
        }
        Date date3 = TextUtils.isEmpty(sunset) ? null : CommonUtils.parseDateLoose(sunset);
        if (date3 != null) {
            date3.setYear(0);
            date3.setMonth(0);
            date3.setDate(1);
        }
        Date date4 = new Date();
        date4.setYear(0);
        date4.setMonth(0);
        date4.setDate(1);
        long time = date4.getTime();
        long c = TimeUtil.getOffsetMillis(sunrise);
        // When TimeUtil.isSameTimeOfDay rejects now plus the offset from
        // TimeUtil.getOffsetMillis(sunrise), the current time and both bounds are shifted by that
        // offset, with the defaults used if either bound is null; otherwise the unshifted values
        // are compared.
        if (!TimeUtil.isSameTimeOfDay(System.currentTimeMillis() + c, time)) {
            date = new Date(date4.getTime() + c);
            if (date2 != null && date3 != null) {
                date3 = new Date(date3.getTime() + c);
                date2 = new Date(date2.getTime() + c);
            } else {
                date3 = new Date(defaultSunset.getTime() + c);
                date2 = new Date(defaultSunrise.getTime() + c);
            }
        } else {
            date = date4;
        }
        if (date2 != null && date3 != null) {
            // Night means at or after sunset, or at or before sunrise: with 06:00 and 18:00, the
            // times 20:00 and 05:00 give true and 12:00 gives false.
            return !date.before(date3) || !date.after(date2);
        } else {
            // With a bound missing and no shift applied, the 05:30 and 18:30 defaults decide.
            return !date.before(defaultSunset) || !date.after(defaultSunrise);
        }
    }

    public String toJson() {
        if (this.weatherResult == null) {
            // No result gives an empty string, not the JSON text null.
            return "";
        }
        return this.gson.toJson(this.weatherResult);
    }

    public CityWeatherPageResult.Response.Result.Items_Type_300 getDailyItem() {
        CityWeatherPageResult.Response.Result.Items findItem = findItem(CityWeatherPageResult.Response.Result.Items_Type_300.class);
        if (findItem == null) {
            return null;
        }
        return (CityWeatherPageResult.Response.Result.Items_Type_300) findItem;
    }

    /**
     * Returns the first entry of itemsList that is an instance of cls, so a subclass of cls also
     * matches; null when there is no result or no such entry.
     */
    public final CityWeatherPageResult.Response.Result.Items findItem(Class cls) {
        if (this.weatherResult == null) {
            return null;
        }
        Iterator it = this.weatherResult.itemsList.iterator();
        while (it.hasNext()) {
            CityWeatherPageResult.Response.Result.Items items = (CityWeatherPageResult.Response.Result.Items) it.next();
            if (cls.isInstance(items)) {
                return items;
            }
        }
        return null;
    }

    public CityWeatherPageResult.Response.Result.Items_Type_111 getTodayItem() {
        CityWeatherPageResult.Response.Result.Items findItem = findItem(CityWeatherPageResult.Response.Result.Items_Type_111.class);
        if (findItem == null) {
            return null;
        }
        return (CityWeatherPageResult.Response.Result.Items_Type_111) findItem;
    }

    public int getTodayCode() {
        CityWeatherPageResult.Response.Result.Items_Type_111 todayItem = getTodayItem();
        if (todayItem == null) {
            // 0 comes back both for a missing today item and for a todayCode that is itself 0.
            return 0;
        }
        return todayItem.todayCode;
    }

    public boolean isExpired(long maxAge) {
        // Uses the absolute difference, so a requestTime ahead of the clock also counts; e.g.
        // maxAge 600000 with a gap of 700000 ms either way is expired. No result gives false,
        // which refresh covers with its own null check.
        return this.weatherResult != null && Math.abs(this.weatherResult.requestTime - System.currentTimeMillis()) > maxAge;
    }

    public boolean hasResult() {
        return this.weatherResult != null;
    }

    /**
     * z is the skip-cache switch: true leaves weatherResult null until a refresh succeeds. refresh
     * relies on the request, requestParams and responseListener set up here.
     */
    public void init(String str, boolean z) {
        this.cityCode = str;
        this.request = new CityWeatherPageRequest();
        this.requestParams = new CityWeatherPageRequestParams();
        createListener();

        // 跳过缓存加载
        if (!z) {
            loadFromCache();
        }
    }

    public void loadFromCache() {
        WeatherStatsReporter weatherStatsReporter = new WeatherStatsReporter(CalendarApp.appContext, "Weather_info");
        // Reads the JSON that the success callback saved under this city code; an empty value
        // leaves weatherResult unchanged.
        loadResponse(weatherStatsReporter.getString(this.cityCode));
        if (this.weatherResult != null) {
            // The code is stamped again so the loaded result carries this object's city code
            // whatever the stored JSON held.
            this.weatherResult.cityCode = this.cityCode;
        }
    }

    public void loadResponse(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // The request object parses the JSON and the result is taken from it; any
                // exception while parsing or reading clears weatherResult, so hasResult turns
                // false.
                this.request.loadResponse(str);
                this.weatherResult = this.request.getResult().response.result;
            } catch (Exception unused) {
                this.weatherResult = null;
            }
        }
    }
}
