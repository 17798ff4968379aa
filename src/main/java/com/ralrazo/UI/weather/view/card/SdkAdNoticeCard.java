/*
 * Shows a one-line notice built from a native ad for a type-602 item: an icon and a title inside a
 * hint layout. bindData clears the loaded flag and calls loadAd. loadAd creates a new ad object,
 * requests native ads with the item's placement id, and fills the hint views from the callback.
 * release destroys the ad.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.ad.SdkAdListener;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import nordaria.blur.ImageLoader;
import nordaria.card.WeatherCard;

import java.util.List;

public class SdkAdNoticeCard extends WeatherCard {
    public CityWeatherPageResult.Response.Result.Items_Type_602 item;
    public NordaRia ad;
    public ViewGroup layout;
    public TextView hintText;
    public ImageView hintIcon;
    /**
     * Set right after the request is made, not when ads arrive, so further loadAd calls before the
     * next bind do nothing.
     */
    public boolean loaded = false;

    @Override
    public void bindData(CityWeatherPageResult.Response.Result.Items data) {
        super.bindData(data);
        item = (CityWeatherPageResult.Response.Result.Items_Type_602) data;
        loaded = false;
        loadAd();
    }

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_card_ad_notice, parent, false);
        layout = (ViewGroup) rootView.findViewById(R.id.layoutHint);
        hintText = (TextView) rootView.findViewById(R.id.tvHint);
        hintIcon = (ImageView) rootView.findViewById(R.id.ivHint);
    }

    @Override
    public void release() {
        if (ad != null) {
            ad.onDestroy();
        }
        super.release();
    }

    @Override
    public void loadAd() {
        super.loadAd();
        if (loaded || TextUtils.isEmpty(item.nordaRiaPid)) {
            return;
        }
        if (ad != null) {
            ad.onDestroy();
            ad = null;
        }
        ad = new NordaRia();
        AdSetting setting = new AdSetting.Builder(item.nordaRiaPid)
                .setContext(context)
                .build();

        ad.loadNativeAd(setting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                // Uses the first ad with a non-empty title and ignores the rest; for example, if
                // the first of three ads has no title, the second is shown. A null list, an empty
                // list, or a list with no titled ads hides the hint layout.
                int size = (list == null) ? 0 : list.size();

                boolean hasAd = false;
                for (int i = 0; i < size; i++) {
                    final NativeAdItem adItem = list.get(i);
                    String text = adItem.getTitle();
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }

                    String url = adItem.getIconUrl();
                    // Without an icon URL, the built-in horn drawable is shown instead.
                    if (TextUtils.isEmpty(url)) {
                        hintIcon.setImageResource(R.drawable.icon_weather_new_main_card_horn_ad);
                    } else {
                        ImageLoader imageLoader = ImageLoader.withView(hintIcon);
                        imageLoader.load(adItem.getIconUrl());
                        imageLoader.into(hintIcon);
                    }

                    hintText.setText(adItem.getTitle());
                    // Records the impression against the hint layout and attaches a listener
                    // tagged with the same placement id.
                    adItem.recordImpression(layout, null);
                    adItem.setAdItemListener(new SdkAdListener(layout.getContext(), item.nordaRiaPid));
                    hasAd = true;

                    break;
                }

                if (hasAd) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoadFail(String errorMsg) {
                Log.e("xxx-onAdLoadFail", errorMsg);

                // A failed load only logs the message and hides the hint layout. loaded stays
                // true, so nothing is retried until the next bind.
                layout.setVisibility(View.GONE);
            }
        });

        loaded = true;
    }
}
