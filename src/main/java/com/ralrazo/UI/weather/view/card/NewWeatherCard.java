/*
 * Holds the weather page's background layer for a type-111 item. createView inflates the layout
 * and sizes the background container to the height reported by GameManager. Each bindData stores
 * the item and calls loadBackground.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.game.GameManager;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.card.WeatherCard;
import nordaria.upgrade.WeatherConditions;

public class NewWeatherCard extends WeatherCard {
    public CityWeatherPageResult.Response.Result.Items_Type_111 weatherItem;
    public ViewGroup bgLayout;
    /**
     * Created along with the card, so it uses the looper of the thread that constructs the card.
     */
    public Handler handler = new Handler();

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        weatherItem = (CityWeatherPageResult.Response.Result.Items_Type_111) data;
        loadBackground();
    }

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.new_weather_card_layout, parent, false);
        bgLayout = (ViewGroup) rootView.findViewById(R.id.layoutBg);
        setBgHeight(GameManager.getInstance().getGameHeight());
    }

    // Only checks the URL; no image is loaded here.
    public final void checkBgImage(String url) {
        TextUtils.isEmpty(url);
    }

    public final void setBgHeight(int height) {
        // Writes the height into the existing layout params and sets them back so the change is
        // applied.
        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
        params.height = height;
        bgLayout.setLayoutParams(params);
    }

    public final void loadBackground() {
        // Without a background URL, it asks WeatherConditions for a fallback using a day flag (the
        // inverse of isNight) and today's code. Otherwise it hands the URL to checkBgImage. A null
        // item raises a NullPointerException, which is caught and logged.
        try {
            if (TextUtils.isEmpty(weatherItem.bgImg)) {
              WeatherConditions.getFallbackIcon(!weatherItem.isNight, weatherItem.todayCode);
            } else {
                checkBgImage(weatherItem.bgImg);
            }
            handler.removeCallbacks(null);
        } catch (NullPointerException e) {
            Log.e("xxx", e.toString());
        }
    }
}
