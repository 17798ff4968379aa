/*
 * Holds a city id, an enabled flag and a weather page, and finds the first page item that is an
 * instance of a requested class.
 */
package nordaria.game3;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.weather5.CityInfo;

public class CityWeatherData2 {

    public int cityId;
    public CityInfo weatherPage;
    public boolean enabled = true;

    public int getCityId() {
        return cityId;
    }

    /**
     * Walks the page items in list order and returns the first one that is an instance of type,
     * cast to the caller's T. It returns null when hasItems is false or nothing matches.
     */
    public <T extends CityWeatherPageResult.Response.Result.Items> T findItem(Class type)
    {
        if (!hasItems()) {
            return null;
        }
        for (CityWeatherPageResult.Response.Result.Items item: weatherPage.items) {
            if (type.isInstance(item)) {
                return (T)item;
            }
        }
        return null;
    }

    public boolean hasItems()
    {
        // A null page, a null list and an empty list all count as having no items.
        return weatherPage != null && weatherPage.items != null && !weatherPage.items.isEmpty();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setWeatherPage(CityInfo page)
    {
        this.weatherPage = page;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
