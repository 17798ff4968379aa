/*
 * Shows a horizontally scrolling 24-hour weather curve next to the high and low temperatures, and
 * reports at most one analytics visit per local day. createView inflates the layout, wires the
 * scroll, touch and click listeners, and then fetches the preference store. bindData casts the
 * item to type 300, resets the scroll position and hands the data to the curve. Each scroll change
 * is forwarded to the curve as a horizontal offset. Every touch on the scroll view calls
 * reportDailyVisit.
 */
package com.ralrazo.UI.weather.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.Ctrl.MyHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.card.WeatherCard;
import nordaria.config2.ConfigHelper;
import nordaria.measure.HeightAware;
import nordaria.scroll.OnScrollChangeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MainTwentyFourthWeatherCard extends WeatherCard implements OnScrollChangeListener, View.OnClickListener,HeightAware {
    public TwentyFourthWeatherCurve curve;
    public MyHorizontalScrollView scrollView;
    public CityWeatherPageResult.Response.Result.Items_Type_300 data;
    /**
     * Kept from the last bound item so the daily visit event can carry it. It keeps its previous
     * value when a null item is bound.
     */
    public String cityCode;
    public ConfigHelper prefs;
    public TextView conditionView;
    public View tempLayout;
    public TextView highTempView;
    public TextView lowTempView;
    @Override
    public int  getHeight(){
        return rootView.getMeasuredHeight();
    }
    @Override
    public void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Passes the horizontal scroll position, in pixels, to the curve on every scroll step.
        if (curve != null) {
            curve.setScrollOffset(scrollX);
        }
    }

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items items) {
        super.bindData(items);
        // Jumps back to the left edge so newly bound data does not open at the previous scroll
        // offset.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0,0);
        }

        data = (CityWeatherPageResult.Response.Result.Items_Type_300) items;

       if (data!=null){
           cityCode = data.cityCode;
       }
        if (data!=null&&data.temp != null) {
            // Appends a degree sign, so a high of 28 shows as "28°". Without temperature data,
            // both texts are cleared.
            String heightTemp = data.temp.height + "°";
            String lowTemp = data.temp.low + "°";
            highTempView.setText(heightTemp);
            lowTempView.setText(lowTemp);

        } else {
            highTempView.setText("");
            lowTempView.setText("");
        }
        // Called even when data is null, so the curve receives the null item as well.
        curve.setData(data);
        if (data!=null&&!TextUtils.isEmpty(data.condition)) {
            conditionView.setText(data.condition);
            conditionView.setVisibility(View.GONE);
        } else {
            conditionView.setVisibility(View.GONE);
        }
    }


    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        initViews(context, parent);
        // Must be set before any touch reaches reportDailyVisit, which reads and writes this
        // store.
        prefs = ConfigHelper.getInstance(context);
    }

    @Override
    public View getView() {
        return this.rootView;
    }


    /**
     * 上报用户每日访问信息
     */
    public void reportDailyVisit(Context context) {
        // Reduces the current time to local midnight and compares it with the midnight stored
        // under "isDoday". Only when they differ does it save the new midnight and submit event
        // 140019 with the city code. That happens on the first touch of a new day, or on the very
        // first touch, since the stored default is 0. Any exception is printed and swallowed.
        try {
            long now = System.currentTimeMillis();
            long ago = startOfDay(now);
            long last = prefs.getLong("isDoday", 0);
            if (ago != last) {
                prefs.putLong("isDoday", ago);
                Analytics.submitEvent(context, 140019, cityCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the time as a yyyy-MM-dd date in the default time zone and parses it back, which
     * gives the millisecond value of 00:00 on that day. If formatting or parsing throws, the input
     * time is returned unchanged.
     */
    public final long startOfDay(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(TimeZone.getDefault());
            return format.parse(format.format(date)).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(final Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_twentyfourth, parent, false);
        curve = (TwentyFourthWeatherCurve) rootView.findViewById(R.id.twentyfourthWeatherCurve);
        tempLayout = rootView.findViewById(R.id.layoutTemp);
        highTempView = (TextView) rootView.findViewById(R.id.tvHeighTemp);
        lowTempView = (TextView) rootView.findViewById(R.id.tvLowTemp);
        conditionView = (TextView) rootView.findViewById(R.id.tv_weather_indroduct);
        scrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.llCurve);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Sets the temperature column's height to the curve's minimum height.
        ViewGroup.LayoutParams params = tempLayout.getLayoutParams();
        params.height = curve.getMinimumHeight();
        tempLayout.setLayoutParams(params);
        // Returning false leaves the touch unconsumed, so the scroll view still handles it and
        // scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reportDailyVisit(context);
                return false;
            }
        });
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setScrollChangeListener(this);
        conditionView.setVisibility(View.GONE);
        rootView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
      Analytics.submitEvent(v.getContext(),100010);
    }
}
