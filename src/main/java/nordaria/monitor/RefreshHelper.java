package nordaria.monitor;

import com.ralrazo.UI.CalendarApp;

import nordaria.service.WeatherUpdateHelper;

/**
 * The "refresh" link action (cAct 11).
 */
public class RefreshHelper {

    /**
     * Starts a forced weather update of the widget city.
     */
    public static void refresh() {
        WeatherUpdateHelper.refreshWeather(CalendarApp.appContext, true);
    }
}
