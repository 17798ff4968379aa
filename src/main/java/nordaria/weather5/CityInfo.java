/*
 * Holds one city's code, name and auto-locate flag plus the weather items that
 * WeatherManager.applyResult copies from a parsed page result; WeatherFetchTask fills it and
 * listeners receive it.
 */
package nordaria.weather5;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.calendar.LunarCalendar;

import java.util.ArrayList;

public class CityInfo {
    public ArrayList<CityWeatherPageResult.Response.Result.Items> items;
    public String cityCode;
    public String cityName;
    public boolean autoLocate;

    public CityInfo() {
        new DateInfo();
    }

    public void requireDate(DateInfo dateInfo) {
        if (dateInfo == null) {
            LunarCalendar.today();
        }
    }
}
