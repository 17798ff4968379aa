/*
 * Compound view that inflates a layout with a weekday text and a date text; setDate fills both.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class CityHeaderDayItemView extends FrameLayout {
    public TextView weekText;
    public TextView dayText;

    {
        // The initializer runs right after super returns, so getContext is set. Only the
        // three-argument constructor calls super, so inflation happens once and the text views
        // exist before setDate.
        initViews(getContext());
    }

    public CityHeaderDayItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityHeaderDayItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_city_weather_day_item, this);
        weekText = (TextView) findViewById(R.id.tv_week);
        dayText = (TextView) findViewById(R.id.tv_day);
    }

    public void setDate(String weekTxt,String dayTxt){
        weekText.setText(weekTxt);
        dayText.setText(dayTxt);
    }

}
