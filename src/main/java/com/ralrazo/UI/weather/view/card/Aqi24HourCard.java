/*
 * Air-quality card variant that fills each column with the item's date, parsed color and title,
 * and passes no day label, so that label stays hidden.
 */
package com.ralrazo.UI.weather.view.card;

import android.graphics.Color;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_130;

public class Aqi24HourCard extends MainAqiCard {

    @Override
    public void bindDayItem(int position, Items_Type_130.Items day) {
        fillDayView(position,
                null,
                day.date,
                Color.parseColor(day.color),
                day.title);
    }
}
