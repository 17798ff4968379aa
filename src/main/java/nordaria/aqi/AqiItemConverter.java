/*
 * Converts AQI detail response sections into page item models. Hourly readings and daily forecasts
 * each become one Items_Type_130 whose child items carry the aqi value, color and title, plus a
 * date reformatted for display. Both methods return null when the source or its item list is null,
 * so callers must check the result.
 */
package nordaria.aqi;

import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult.Response.Result.AirHourly;
import com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult.Response.Result.Forecast;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_130;

import nordaria.calendar.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AqiItemConverter {
	public static Items toHourlyItems(AirHourly airHourly){
		Items items = null;
		if (airHourly != null && airHourly.items != null ) {
			Items_Type_130 items_type_130 = new Items_Type_130();
			items_type_130.title = airHourly.title;
			items_type_130.items =  new ArrayList<Items_Type_130.Items>();
			// The hourly list is tagged with type 10001, while forecasts get 130, even though both
			// use the same item class.
			items_type_130.type = 10001;
			for (com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult.Response.Result.AirHourly.Items items2 : airHourly.items) {
				Items_Type_130.Items item = new Items_Type_130.Items();
				item.aqi = items2.aqi;
				item.color = items2.color;
				Date date = CommonUtils.parseDateLoose(items2.datetime);
				// Only the time of day is kept, so a datetime parsed as 14:30 on any day shows as
				// "14:30". For hourly entries, dateStr and dateName stay null.
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
				item.date = sdf2.format(date);
				item.dateStr = null;
				item.dateName = null;
				item.title = items2.title;
				items_type_130.items.add(item);
			}
			items = items_type_130;
		}
		return items;
	}
	public static Items toForecastItems(Forecast forecast){
		Items items = null;
		if (forecast != null && forecast.items != null ) {
			Items_Type_130 items_type_130 = new Items_Type_130();
			items_type_130.title = forecast.title;
			items_type_130.items =  new ArrayList<Items_Type_130.Items>();
			items_type_130.type = 130;
			for (com.ralrazo.request.AqiDetailInfoRequest.AqiDetailInfoResult.Response.Result.Forecast.Items items2 : forecast.items) {
				Items_Type_130.Items item = new Items_Type_130.Items();
				item.aqi = items2.aqi;
				item.color = items2.color;
				Date date = CommonUtils.parseShortDate(items2.dateStr);
				// Forecast entries show month and day, so a parsed date of March 5 becomes
				// "03/05". The raw dateStr and dateName are kept alongside it.
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
				item.date = sdf2.format(date);
				item.dateStr = items2.dateStr;
				item.dateName = items2.dateName;
				item.title = items2.title;
				items_type_130.items.add(item);
			}
			items = items_type_130;
		}
		return items; 
	}
}
