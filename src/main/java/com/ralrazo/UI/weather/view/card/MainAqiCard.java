/*
 * Home-page air-quality card with a title, an optional description, a row of day columns and an
 * AqiCurveView over the same day list. createView inflates the layout, looks up the views and
 * applies light mode. bindData rebuilds the columns, then fills each one through bindDayItem and
 * fillDayView; subclasses override bindDayItem to change the labels. setDarkMode recolors the card
 * and any existing columns. onClick opens the city's air-quality detail only after
 * setDetailEnabled(true).
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.weather.view.AqiCurveView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_130;

import nordaria.card.WeatherCard;
import nordaria.helper.DisplayUtil;
import nordaria.location.WeatherDbManager;
import nordaria.weather3.ForecastView;

import java.util.List;

/**
 * 主页空气质量卡片
 */
public class MainAqiCard extends WeatherCard implements View.OnClickListener{

    public TextView titleView;

    public TextView descriptionView;

    public ViewGroup dayContainer;

    public AqiCurveView curveView;
    public View dividerLine;

    /**
     * Read by applyDayTextColor when bindData adds new columns, so they follow the current mode.
     */
    public boolean darkMode;

    /**
     * Reset to false on every bindData, so clicks do nothing until it is set again.
     */
    public boolean detailEnabled;

    public String cityCode;

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        m_contentView = LayoutInflater.from(context).inflate(R.layout.weather_card_aqi, parent, false);
        curveView = (AqiCurveView) m_contentView.findViewById(R.id.viewAqi);
        titleView = (TextView) m_contentView.findViewById(R.id.tvTitle);
        descriptionView = (TextView) m_contentView.findViewById(R.id.tvDescription);
        dayContainer = (ViewGroup) m_contentView.findViewById(R.id.layoutDay);
        dividerLine = m_contentView.findViewById(R.id.divider_line);
        WeatherDbManager.getInstance(context);

        m_contentView.findViewById(R.id.click_node).setOnClickListener(this);
        // Runs last because it uses curveView, dividerLine, titleView and dayContainer, which the
        // lookups above assign.
        setDarkMode(false);
    }

    @Override
    public void bindData(Items items) {
        super.bindData(items);
        setDetailEnabled(false);
        Items_Type_130 data = (Items_Type_130) items;
        String title = null;
        String description = null;

        // A null item leaves the title null, hides the description and builds no columns.
        if(data != null){
            title = data.title;
            description = data.description;
        }
        titleView.setText(title);
        if(!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }else{
            descriptionView.setVisibility(View.GONE);
        }

        List days = data != null ? data.items : null;
        // Columns are rebuilt on each bind, so their count always matches the day list.
        dayContainer.removeAllViews();
        int size = (int) m_context.getResources().getDimension(R.dimen.text_size_12);
        // Six equal columns after subtracting two 12sp text sizes. Example: a short side of 1080
        // with size 36 gives (1080 - 72) / 6 = 168 px.
        int width = (DisplayUtil.getShortSide(m_context) - size*2) / 6;
        int count = days == null ? 0 : days.size();
        for(int i=0; i<count; i++){
            View dayView = LayoutInflater.from(m_context).inflate(R.layout.item_aqi_days, dayContainer, false);
            dayContainer.addView(dayView);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dayView.getLayoutParams();
            lp.width = width;
            dayView.setLayoutParams(lp);
            // New columns get the current mode's text colors here, because setDarkMode only
            // recolors columns that already exist.
            applyDayTextColor(dayView);
        }

        int dataSize = days == null ? 0 : days.size();
        // This second pass runs after every column exists, because fillDayView finds each column
        // by its position.
        for (int i=0;i<dataSize;i++){
            Items_Type_130.Items day = i < days.size() ? (Items_Type_130.Items) days.get(i) : null;
            bindDayItem(i, day);
        }
        curveView.setData(days);
        cityCode = data != null ? data.cityCode : null;
    }

    /**
     * A null day leaves the day label null, so fillDayView hides it; the date and title stay null
     * and the color stays 0.
     */
    public void bindDayItem(int position, Items_Type_130.Items day){
        String title = null;
        String day1 = null;
        String data1 = null;
        int color = 0;
        if(day != null) {
            day1 = ForecastView.getRelativeDayName(day.dateStr, day.dateName);
            // For a yyyy-MM-dd string, characters 5 to 9 are the month and day, and the dash then
            // becomes a slash, giving MM/dd. Shorter strings are used whole. Color.parseColor
            // throws on a color it can't parse.
            data1 = day.dateStr.length() >= 10 ? day.dateStr.substring(5, 10) : day.dateStr;
            data1 = data1.replace("-", "/");
            day1 = day1.replace("-", "/");
            color = Color.parseColor(day.color);
            title = day.title;
        }

        // A relative name of "昨天" (yesterday) tells the curve which column is yesterday.
        if("昨天".equals(day1)){
            curveView.setYesterdayPos(position);
        }
        fillDayView(position, day1, data1, color, title);
    }

    public void setDetailEnabled(boolean enabled){
        detailEnabled = enabled;
    }

    public void fillDayView(int position, String day, String date, int aqiBackColor, String aqi){
        // position must be a column already added by bindData, or getChildAt returns null.
        View dayRoot = dayContainer.getChildAt(position);
        TextView viewDay = (TextView) dayRoot.findViewById(R.id.tvDay);
        TextView viewDate = (TextView) dayRoot.findViewById(R.id.tvDate);
        TextView viewAqi = (TextView) dayRoot.findViewById(R.id.tvAqi);

        if(TextUtils.isEmpty(day)){
            viewDay.setVisibility(View.GONE);
        }else{
            viewDay.setVisibility(View.VISIBLE);
            viewDay.setText(day);
        }
        viewDate.setText(date);
        viewAqi.setText(aqi);
        // The AQI badge background is tinted in place for shape and gradient drawables; any other
        // background keeps its own color.
        Drawable drawable = viewAqi.getBackground();
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(aqiBackColor);
        }else if (drawable instanceof GradientDrawable){
            ((GradientDrawable)drawable).setColor(aqiBackColor);
        }
    }

    public final void applyDayTextColor(View dayRoot){
        TextView viewDay = (TextView) dayRoot.findViewById(R.id.tvDay);
        TextView viewDate = (TextView) dayRoot.findViewById(R.id.tvDate);
        // Skips a view that lacks either text view.
        if(viewDay == null || viewDate == null){
            return;
        }
        if(darkMode){
            viewDay.setTextColor(m_context.getResources().getColor(R.color.air_quality_dark_date_week));
            viewDate.setTextColor(m_context.getResources().getColor(R.color.air_quality_dark_date_day));
        }else{
            viewDay.setTextColor(m_context.getResources().getColor(R.color.air_quality_light_date_week));
            viewDate.setTextColor(m_context.getResources().getColor(R.color.air_quality_light_date_day));
        }
    }

    public void setDarkMode(boolean dark){
        this.darkMode = dark;
        curveView.setDarkColor(dark);
        int titleColor;
        int backColor;
        if(dark){
            titleColor = m_context.getResources().getColor(R.color.air_quality_dark_card_title);
            dividerLine.setVisibility(View.GONE);
            // backColor holds a resource id at this point and is turned into a color below.
            backColor = R.color.air_quality_dark_card_background;
        }else{
            titleColor = m_context.getResources().getColor(R.color.air_quality_light_card_title);
            dividerLine.setVisibility(View.VISIBLE);
            backColor = R.color.air_quality_light_card_background;
        }
        backColor = m_context.getResources().getColor(backColor);
        titleView.setTextColor(titleColor);
        m_contentView.setBackgroundColor(backColor);

        for (int i=0;i<dayContainer.getChildCount();i++){
            View childView = dayContainer.getChildAt(i);
            applyDayTextColor(childView);
        }

    }

    @Override
    public void onClick(View v) {
        if(!detailEnabled){
            return;
        }
        // The intent is built from the city code saved by bindData. If no intent comes back, no
        // event is sent and nothing starts.
        Intent intent = AirQualityDetailActivity.createIntentForCity(v.getContext(), cityCode);
        if(intent != null){
            Analytics.submitEvent(v.getContext(), 7000013);
            v.getContext().startActivity(intent);
        }
    }
}
