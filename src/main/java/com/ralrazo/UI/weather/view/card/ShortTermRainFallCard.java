/*
 * Shows a short-term rainfall chart for a type-120 item, with a description that can appear in one
 * of two positions. bindData writes the description into both text views, shrinking each to fit,
 * and passes the levels and precipitation to the chart. The chart's hasRain then decides which
 * views are shown. A tap submits an analytics event.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.RainFallView;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.card.WeatherCard;
import nordaria.helper.DisplayUtil;
import nordaria.measure.HeightAware;

public class ShortTermRainFallCard extends WeatherCard implements  View.OnClickListener ,HeightAware{
    public TextView centerText;
    public TextView bottomText;
    public RainFallView rainFallView;
    /**
     * Used only to measure text. Its size is copied from the bottom text view's size right after
     * inflation.
     */
    public TextPaint paint = new TextPaint();
    /**
     * Maximum text width in pixels: 220 dp, converted once in initViews.
     */
    public int textWidth = 0;
    @Override
    public int getHeight(){
        return rootView.getMeasuredHeight();
    }
    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        CityWeatherPageResult.Response.Result.Items_Type_120 item = (CityWeatherPageResult.Response.Result.Items_Type_120) data;
        fitText(bottomText, item.description);
        fitText(centerText, item.description);

        rainFallView.setData(item.levels, item.precipitation);
        // With rain, the description sits below a visible chart; without rain, only the centered
        // text shows. Using INVISIBLE rather than GONE keeps each hidden view's space in the
        // layout.
        if (rainFallView.hasRain()) {
            centerText.setVisibility(View.INVISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            rainFallView.setVisibility(View.VISIBLE);
        } else {
            centerText.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.INVISIBLE);
            rainFallView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        // With a null parent, the inflated root gets no layout params generated from a parent.
        initViews(context, null);
    }


    public final void initViews(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_weather_rainfall, parent, false);
        bottomText = (TextView) rootView.findViewById(R.id.tvDescriptionBottom);
        centerText = (TextView) rootView.findViewById(R.id.tvDescriptionCenter);
        rainFallView = (RainFallView) rootView.findViewById(R.id.rainFallView);
        rootView.setOnClickListener(this);

        paint.setTextSize(bottomText.getTextSize());
        textWidth = DisplayUtil.dipToPixels(220);
    }

    public final void fitText(TextView textView, String text) {
        textView.setText(text);
        int textWidth = TwentyFourthWeatherCurve.getTextWidth(paint, textView.getText().toString());
        // Text that is too wide gets a pixel size equal to the width limit divided by its
        // character count, using integer division. For example, a 660 px limit and 40 characters
        // give 16 px. Text that fits gets a fixed 12 sp.
        if (textWidth > this.textWidth) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textWidth / textView.getText().length());
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    @Override
    public void onClick(View v) {
        Analytics.submitEvent(v.getContext(),100009);
    }
}
