package nordaria.cache;

import java.util.HashMap;
import java.util.Map;

import nordaria.weather5.CityInfo;

/**
 * The weather page data last shown for each city, by city code.
 */
public class WeatherCache {

    private static final Map<String, CityInfo> cities = new HashMap<>();

    public static synchronized void put(CityInfo city) {
        if (city != null && city.cityCode != null) {
            cities.put(city.cityCode, city);
        }
    }
}
