/*
 * Multi-day forecast card that hands its Items_Type_200 to a ForecastView built over the inflated
 * curve layout. createView must run before bindData, because it inflates the layout and creates
 * curveController through setupTouchListener. A touch listener on the horizontal scroll view
 * records the first drag per city in PrefsCache and sends one analytics event for it. Each tap on
 * the card sends a separate event.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;

import nordaria.card.WeatherCard;
import nordaria.location.WeatherDbManager;
import nordaria.weather5.PrefsCache;
import nordaria.weather3.ForecastView;

public class MainDaysWeatherCard extends WeatherCard implements View.OnClickListener {
    public ForecastView curveController;
    public ViewGroup container;
    public HorizontalScrollView scrollView;
    /**
     * Appended to the city code to form the PrefsCache key that marks that city's drag as already
     * reported.
     */
    public String touchKeySuffix = "hsv_touch_listen";
    public Items_Type_200 forecast;

    @Override
    public void bindData(Items items) {
        super.bindData(items);
        forecast = (Items_Type_200) items;

        Items_Type_200.Future future = forecast.future;
        // An item with no future block, or whose future prints as empty, is never passed to the
        // chart.
        if (future == null || future.toString().equals("")) {
            return;
        }

        curveController.setData(forecast);
        onBindComplete();
    }

    public final void onBindComplete() {
    }

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        // parent is kept as container, and the layout is inflated against it without being
        // attached.
        container = parent;
        m_contentView = LayoutInflater.from(context).inflate(R.layout.curve_chart, container, false);
        m_contentView.findViewById(R.id.ll_curve_infoss_parent);
        WeatherDbManager.getInstance(context);
        m_contentView.setOnClickListener(this);
        setupTouchListener();
    }

    public final void setupTouchListener() {
        View view = m_contentView.findViewById(R.id.ll_curve_infoss_parent);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.ll_curve_infoss_parent);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a move with a city code, an absent or empty stored value causes "0" to be
                // stored and the event to be sent, so a city is reported once while that value
                // remains.
                if (MotionEvent.ACTION_MOVE == event.getAction() && !TextUtils.isEmpty(forecast.cityCode)) {
                    String value = PrefsCache.getValue(m_context, forecast.cityCode + touchKeySuffix);
                    if (value == null || value.isEmpty()) {
                        PrefsCache.putValue(m_context, forecast.cityCode + touchKeySuffix, "0");
                        Analytics.submitEvent(m_context, 140025);
                        Log.e("CCC", "WEATHER_15DAYS_ACTIONMOVE");
                    }
                    // The listener removes itself after that move, so later drags on this view
                    // skip the check. Moves made while the city code is empty leave it installed.
                    scrollView.setOnTouchListener(null);
                }
                // Returning false lets the scroll view still handle the drag.
                return false;
            }
        });
        // curveController is created only here, so bindData depends on createView having run.
        curveController = new ForecastView(m_context, view);
    }

    @Override
    public void onClick(View v) {
        Analytics.submitEvent(v.getContext(), 100011);
    }
}
