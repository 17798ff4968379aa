/*
 * Binds each city of a draggable list into one card layout that holds three alternative roots: an
 * edit row, a loading or failed row, and a weather card with current conditions and five forecast
 * days. convert picks the root from editMode first and then, for the auto-location entry, from its
 * location state. Weather comes per city code from the WeatherDataProvider, and reminder state
 * comes from the ReminderChecker. Both must be set before rows are bound, because their methods
 * are called directly. Calling setEditMode redraws every row.
 */
package com.ralrazo.UI.weather.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.UI.weather.view.CityWeatherItemView;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.weather.NewCityInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import nordaria.calendar.CommonUtils;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;
import nordaria.upgrade.WeatherConditions;
import nordaria.util.PushTokenHelper;

import java.util.ArrayList;
import java.util.Date;

public class CityManagerAdapterV2 extends BaseItemDraggableAdapter<NewCityInfo, BaseViewHolder> {

    /**
     * Looked up by city code in bindWeatherCard; a null result is shown as the failed view.
     */
    public WeatherDataProvider weatherDataProvider;
    /**
     * Checked before anything else in convert; change it through setEditMode so the rows are
     * redrawn.
     */
    public boolean editMode;
    /**
     * Read only in bindEditItem, where it decides whether the reminder icon is selected.
     */
    public ReminderChecker reminderChecker;

    public CityManagerAdapterV2() {
        // Every row uses the same layout; the bind methods switch between edit_root, city_root and
        // loading_root. Passing null starts the adapter with no data.
        super(R.layout.view_city_weather_card, null);
    }

    /**
     * A null day clears the container's icon and texts, so a recycled view does not keep what it
     * showed before.
     */
    public final void fillWeatherItem(CityManagerWeatherInfoResult.Response.Result.Daily forecastItem,
                                 boolean isNight,
                                 CityWeatherItemView container) {
        if (forecastItem == null) {
            container.weatherIcon.setImageDrawable(null);
            container.bind(-1, "", "");
            return;
        }

        // Gets -1 when the day has no climate; that value is passed to bind just like a real icon
        // id.
        int resId = getWeatherCardRes(forecastItem, isNight);
        // A low of 12 is shown as "12℃".
        String low = formatTemperature(forecastItem.temp.low);
        String height = formatTemperature(forecastItem.temp.height);

        container.bind(resId, low, height);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, NewCityInfo cityInfo) {

        Log.d("CityCard", "convert:");

        // In edit mode the location state is ignored, so even a city that is still locating gets
        // an edit row.
        if (!editMode) {
            // "000000000" is the city code of the auto-location entry
            if (TextUtils.equals(cityInfo.getCityCode(), "000000000")) {

                String state = "";

                // States 5, 2 and 1 show the failed view or the loading view, and 2 and 1 share
                // the same loading view. Any other state falls through to the normal weather card.
                // The state strings only feed the log line below.
                switch (cityInfo.getLocationState()) {
                    case 5: {
                        state = "自动定位失败";

                        bindLocationFailed(baseViewHolder, cityInfo.getCityName());

                        break;
                    }

                    case 2: {
                        state = "正在定位...";

                        bindLocating(baseViewHolder, cityInfo.getCityName());

                        break;
                    }

                    case 1: {
                        state = "等待定位...";

                        bindLocating(baseViewHolder, cityInfo.getCityName());

                        break;
                    }


                    default: {
                        bindWeatherCard(baseViewHolder, cityInfo);

                    }
                }


                Log.d("CityCard", "convert:" + state);

            }else {
                bindWeatherCard(baseViewHolder, cityInfo);
            }

        }else {
            bindEditItem(baseViewHolder, cityInfo);
        }
    }

    /**
     * Picks the icon through WeatherConditions from the climate id and the day or night flag.
     */
    public final int getWeatherCardRes(CityManagerWeatherInfoResult.Response.Result.Daily forecastItem, boolean isNight) {
        CityManagerWeatherInfoResult.Response.Result.Daily.Climate climate = forecastItem.climate;
        if (climate == null) {
            Log.d("CityCard", "getWeatherCardRes: ");
            return -1;
        } else {
            return WeatherConditions.getIcon(climate.id, isNight);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Shows edit_root and removes the other two roots. In BaseViewHolder, setGone(id, true) makes
     * a view VISIBLE and setGone(id, false) makes it GONE.
     */
    public void bindEditItem(BaseViewHolder holder, NewCityInfo cityInfo) {

        holder.setVisible(R.id.edit_root, true);
        holder.setGone(R.id.city_root, false);
        holder.setGone(R.id.loading_root, false);

        // The reminder icon appears only when push is supported.
        holder.setGone(R.id.iv_reminder_city, PushTokenHelper.isPushSupported());

        holder.addOnClickListener(R.id.iv_delete);
        holder.addOnClickListener(R.id.iv_reminder_city);

        holder.setText(R.id.edit_city_name, cityInfo.getCityName());

        // Tags the delete button with its holder so a click handler can get back to the row's
        // position.
        holder.getView(R.id.iv_delete).setTag(R.id.CityManagerAdapter_viewholder,
                holder);

        holder.setGone(R.id.iv_auto_location, cityInfo.isAutoLocation());

        // The icon's selected state marks whether this city has a reminder.
        holder.getView(R.id.iv_reminder_city).setSelected(reminderChecker.isReminder(cityInfo));
    }

    /**
     * Failed view: the update icon is hidden and the retry button is shown and clickable.
     */
    public void bindLocationFailed(BaseViewHolder holder, String cityName) {
        holder.setVisible(R.id.loading_root, true);
        holder.setVisible(R.id.city_root, false);
        holder.setGone(R.id.edit_root, false);

        holder.setText(R.id.loading_city_name, cityName);
        holder.setVisible(R.id.iv_update, false);

        holder.setVisible(R.id.retry_btn, true);
        holder.addOnClickListener(R.id.retry_btn);
    }

    /**
     * Falls back to the loading view or the failed view unless the data, its result, current and
     * daily are all present. The loading flag picks between the two.
     */
    public final void bindWeatherCard(BaseViewHolder holder, NewCityInfo cityInfo) {

        CityWeatherData weatherData = weatherDataProvider.getWeatherData(cityInfo.getCityCode());

        if (weatherData == null || weatherData.getWeatherInfo() == null
                || weatherData.getWeatherInfo().current == null || weatherData.getWeatherInfo().daily == null) {


            if (weatherData != null && weatherData.isLoading()) {
                bindLocating(holder, cityInfo.getCityName());
            } else {
                bindLocationFailed(holder, cityInfo.getCityName());
            }

            return;
        }

        holder.setVisible(R.id.city_root, true);
        holder.setGone(R.id.loading_root, false);
        holder.setGone(R.id.edit_root, false);


        CityManagerWeatherInfoResult.Response.Result weatherInfo = weatherData.getWeatherInfo();

        holder.setText(R.id.tv_city_name, cityInfo.getCityName());

        // The AQI badge is shown only when both the color and the text are non-empty.
        if (weatherInfo.air != null && !TextUtils.isEmpty(weatherInfo.air.color) &&
                !TextUtils.isEmpty(weatherInfo.air.text)) {

            TextView tvAqi = holder.getView(R.id.tv_aqi_info);

            tvAqi.setVisibility(View.VISIBLE);
            tvAqi.setText(weatherInfo.air.text);

            Drawable bg = tvAqi.getBackground();
            // Color.parseColor takes strings such as "#RRGGBB".
            int color = Color.parseColor(weatherInfo.air.color);
            // Tints the existing background in place; backgrounds that are neither of these two
            // drawable types keep their color.
            if (bg instanceof ShapeDrawable) {
                ((ShapeDrawable) bg).getPaint().setColor(color);
            } else if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(color);
            }

        } else {
            // setVisible(false) makes the view INVISIBLE, so the badge keeps its space in the
            // layout.
            holder.setVisible(R.id.tv_aqi_info, false);
        }

        // The night flag comes from this cache entry, not from the request result; it drives
        // today's icon and all five forecast slots.
        CityWeatherData2 data = WeatherCacheManager.getInstance().getWeather(cityInfo);

        // current.code is a string, so it is converted with Integer.valueOf.
        holder.setImageResource(R.id.iv_today_weather, WeatherConditions.getIcon(Integer.valueOf(weatherInfo.current.code),
                data.isNight()));

        holder.setText(R.id.tv_today_temperature, weatherInfo.current.temp);



        holder.setGone(R.id.iv_reminder_flag, false);

        // Offsets 1 to 5 cover tomorrow through five days ahead; a day missing from the list
        // clears its slot.
        fillWeatherItem(findDailyForOffset(weatherInfo.daily, 1), data.isNight(), holder.getView(R.id.weather_1));

        fillWeatherItem(findDailyForOffset(weatherInfo.daily, 2), data.isNight(), holder.getView(R.id.weather_2));

        fillWeatherItem(findDailyForOffset(weatherInfo.daily, 3), data.isNight(), holder.getView(R.id.weather_3));

        fillWeatherItem(findDailyForOffset(weatherInfo.daily, 4), data.isNight(), holder.getView(R.id.weather_4));

        fillWeatherItem(findDailyForOffset(weatherInfo.daily, 5), data.isNight(), holder.getView(R.id.weather_5));

    }


    /**
     * Loading view: the update icon is shown and the retry button is hidden.
     */
    public void bindLocating(BaseViewHolder holder, String cityName) {
        holder.setVisible(R.id.loading_root, true);
        holder.setVisible(R.id.city_root, false);
        holder.setGone(R.id.edit_root, false);

        holder.setText(R.id.loading_city_name, cityName);

        holder.setVisible(R.id.iv_update, true);

        holder.setVisible(R.id.retry_btn, false);
    }

    /**
     * Returns the first entry whose parsed dateStr falls on the same day as now plus the offset,
     * or null if none does, including for an empty list.
     */
    public final CityManagerWeatherInfoResult.Response.Result.Daily findDailyForOffset(ArrayList<CityManagerWeatherInfoResult.Response.Result.Daily> days,
                                                                                  int offsetSinceToday) {

        // The product is computed in int; for offset 5 it is 432,000,000 ms, which stays within
        // int range.
        DateInfo todayInfo = new DateInfo(new Date(System.currentTimeMillis() + offsetSinceToday * 24 * 60 * 60 * 1000));

        for (CityManagerWeatherInfoResult.Response.Result.Daily day : days) {
            Date date = CommonUtils.parseShortDate(day.dateStr);

            if (todayInfo.equalByDay(new DateInfo(date))) {
                return day;
            }
        }

        return null;

    }

    public void setReminderChecker(ReminderChecker reminderChecker) {
        this.reminderChecker = reminderChecker;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        // Redraws every row, because convert branches on editMode.
        notifyDataSetChanged();
    }

    /**
     * Returns the per-city weather holder; null is allowed.
     */
    public interface WeatherDataProvider {
        CityWeatherData getWeatherData(String cityCode);
    }

    public void setWeatherDataProvider(WeatherDataProvider weatherDataProvider) {
        this.weatherDataProvider = weatherDataProvider;
    }

    public interface ReminderChecker {
        boolean isReminder(NewCityInfo cityInfo);
    }

    /**
     * Formats an int such as -3 as "-3℃".
     */
    public final String formatTemperature(int temperature) {
        return String.format("%d℃", temperature);
    }

}
