/*
 * Shows a banner ad from the ad SDK for a type-600 item, inside a plain FrameLayout that serves as
 * the ad container. Each bindData clears the loaded flag and calls loadAd, which builds a new ad
 * using the item's placement id. release tears down the listener and then the ad before calling
 * the base release.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.ad.SdkBannerAdListener;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;

import nordaria.card.WeatherCard;

public class SdkAdBannerCard extends WeatherCard {
    public CityWeatherPageResult.Response.Result.Items_Type_600 item;
    public NordaRia ad;
    public SdkBannerAdListener adListener;
    /**
     * Makes later loadAd calls return early until the next bindData clears it.
     */
    public boolean loaded = false;

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        item = (CityWeatherPageResult.Response.Result.Items_Type_600) data;
        loaded = false;
        loadAd();
    }

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        rootView = new FrameLayout(context);
    }

    @Override
    public void release() {
        if (adListener != null) {
            adListener.onDestory();
        }
        if (ad != null) {
            ad.onDestroy();
        }
        super.release();
    }

    @Override
    public void loadAd() {
        super.loadAd();

        // Nothing happens without a placement id. Otherwise, any previous ad is destroyed and the
        // container emptied before the new banner is attached to it.
        if (loaded || TextUtils.isEmpty(item.nordaRiaPid)) {
            return;
        }

        if (ad != null) {
            ad.onDestroy();
            ad = null;
        }
        ((ViewGroup) rootView).removeAllViews();
        ad = new NordaRia();
        AdSetting setting = new AdSetting.Builder(item.nordaRiaPid)
                .setContext(context)
                .setAdContainer((ViewGroup) rootView)
                .build();

        adListener = new SdkBannerAdListener(rootView, item.nordaRiaPid);
        ad.showBannerAd(setting, adListener);
        loaded = true;
    }
}
