/*
 * Maps each city code to one CityWeatherData2, creating and initialising it on first lookup, and
 * routes refreshes to it. skipCache is handed to init only at creation, so changing it affects
 * entries made afterwards, while existing entries that still lack a result retry loadFromCache on
 * every lookup.
 */
package nordaria.city;

import android.text.TextUtils;

import com.ralrazo.weather.NewCityInfo;

import java.util.HashMap;

/**
 * 天气缓存管理类
 *
 * <p>本类采用单例模式，核心作用是按【城市编码】维护多份天气数据缓存（CityWeatherData2），
 * 避免重复请求天气数据，统一管理天气数据的获取、刷新、监听和缓存开关。</p>
 *
 * <strong>单例模式说明</strong>：
 * <ul>
 *     <li>使用「静态内部类」持有单例</li>
 *     <li>全局唯一实例，通过 {@link #getInstance()} 获取</li>
 * </ul>
 *
 * <strong>核心职责</strong>：
 * <ul>
 *     <li>按城市编码缓存天气数据，避免重复请求；</li>
 *     <li>统一刷新天气数据，控制不同城市的刷新逻辑；</li>
 *     <li>批量移除监听器；</li>
 *     <li>管理全局缓存开关（skipCache）。</li>
 * </ul>
 *
 * <strong>注意事项</strong>：
 * <ul>
 *     <li>开启{@code skipCache}跳过缓存时，新创建的{@link CityWeatherData2}不会从本地缓存加载数据，必须手动刷新；关闭时会优先使用缓存数据；</li>
 * </ul>
 */
public class WeatherCacheManager {
    public HashMap<String, CityWeatherData2> weatherByCode = new HashMap<String, CityWeatherData2>();
    public boolean skipCache = false;

    public static class SingletonHolder {
        public static WeatherCacheManager instance = new WeatherCacheManager();

        public static WeatherCacheManager getInstance() {
            return instance;
        }
    }

    public static WeatherCacheManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public CityWeatherData2 getWeather(NewCityInfo newCityInfo) {
        // A null city or an empty code maps to "", which getWeatherByCode turns into null.
        return getWeatherByCode((newCityInfo == null || TextUtils.isEmpty(newCityInfo.getCityCode())) ? "" : newCityInfo.getCityCode());
    }

    /**
     * Synchronized, so two callers asking for the same new code share one object instead of each
     * creating and initialising their own.
     */
    public synchronized CityWeatherData2 getWeatherByCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        CityWeatherData2 weatherData = weatherByCode.get(cityCode);
        if (weatherData == null) {
            weatherData = new CityWeatherData2();
            weatherData.init(cityCode, skipCache);
            weatherByCode.put(cityCode, weatherData);
        } else if (!weatherData.hasResult()) {
            weatherData.loadFromCache();
        }
        return weatherData;
    }

    public void refreshWeather(String cityCode, long maxAge) {
        CityWeatherData2 weather = getWeatherByCode(cityCode);
        // An empty code gives null, and then nothing is refreshed.
        if (weather != null) {
            weather.refresh(maxAge);
        }
    }

    /**
     * @param weatherListener 为参数 CityWeatherData2.WeatherListener
     * 其功能是：移除所有已缓存城市天气数据对象上的指定天气监听器。
     * 只移除，不新增。
     */
    public void addListenerToAll(CityWeatherData2.WeatherListener weatherListener) {
        // Only entries already created are touched; data objects made later never held the
        // listener.
        for (String str : weatherByCode.keySet()) {
            weatherByCode.get(str).removeListener(weatherListener);
        }
    }

    public void setSkipCache(boolean z) {
        this.skipCache = z;
    }
}
