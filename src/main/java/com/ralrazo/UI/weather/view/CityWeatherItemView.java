/*
 * Row view that inflates a layout holding a weather icon and low and high temperature texts, which
 * bind then fills.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class CityWeatherItemView extends LinearLayout {
    public ImageView weatherIcon;
    public TextView lowTempText;
    public TextView highTempText;

    {
        // Runs once, after super returns in the three-argument constructor that the two-argument
        // one delegates to, so the child views are set before bind.
        initViews(getContext());
    }

    public CityWeatherItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityWeatherItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_city_weather_item, this);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather);
        lowTempText = (TextView) findViewById(R.id.tv_low_temperature);
        highTempText = (TextView) findViewById(R.id.tv_high_temperature);
    }

    /**
     * An icon of -1 leaves the current image unchanged. Both texts are always set: the first
     * argument goes to the low view and the second to the high view.
     */
    public void bind(@DrawableRes int icon, String temp1, String temp2) {
        if (icon != -1) {
            weatherIcon.setImageResource(icon);
        }
        lowTempText.setText(temp1);
        highTempText.setText(temp2);
    }
}
