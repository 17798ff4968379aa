/*
 * Shows sunrise, sunset, humidity and visibility for one weather result, each as a fixed label
 * followed by the value. createView must run first, because it inflates the layout and finds the
 * four text views that bindData writes into. bindData then casts the generic item to the type-140
 * shape. A tap anywhere on the card only submits an analytics event.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.card.WeatherCard;

public class MainIndexCard extends WeatherCard implements View.OnClickListener {
    public CityWeatherPageResult.Response.Result.Items_Type_140 item;
    public TextView sunriseView;
    public TextView sunsetView;
    public TextView humidityView;
    public TextView visibilityView;

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        // The cast expects a type-140 item. A null item skips every update, so the previous texts
        // stay in place.
        item = (CityWeatherPageResult.Response.Result.Items_Type_140) data;
        if (item != null){
            // Without sun data, the sunrise and sunset texts are left as they were.
            if (item.sun != null){
                sunriseView.setText("日出 "+formatTime(item.sun.sunrise));
                sunsetView.setText("日落 " + formatTime(item.sun.sunset));
            }
            humidityView.setText("湿度 "+item.humidity);
            String visibility=item.visibility;
            // Removes all whitespace, so "10 km" would show as "10km". A null value is left as it
            // is.
            if(visibility!=null){
                 visibility = visibility.replaceAll("\\s+", "");
            }
            visibilityView.setText("能见度 "+visibility);
        }
    }

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_card_index, parent, false);
        sunriseView = rootView.findViewById(R.id.tvSunRise);
        sunsetView = rootView.findViewById(R.id.tvSunset);
        humidityView = rootView.findViewById(R.id.tvHumidity);
        visibilityView = rootView.findViewById(R.id.tvVisible);
        rootView.setOnClickListener(this);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void loadAd() {
        super.loadAd();
    }
    /**
     * Keeps only the first five characters, so "06:15:30" becomes "06:15". Strings of five
     * characters or fewer pass through unchanged, and null or empty input gives an empty string.
     */
    public final String formatTime(String timeString){
        String result="";
        if (!TextUtils.isEmpty(timeString)){
            result = timeString.length()>5 ? timeString.substring(0,5) : timeString;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        Analytics.submitEvent(v.getContext(),100012);
    }
}
