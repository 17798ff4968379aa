/*
 * Home-page banner ad card. bindData reads the slot id from an AdItem2 and requests native ads for
 * it. The callback either fills a lazily created HomepageBannerView inside the card's FrameLayout
 * or hides that view. createView must run first, because it creates the content frame the banner
 * goes into. The card reports its height as the frame's current height.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.weather.view.HomepageBannerView;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.utils.NativeAdUtil;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;

import nordaria.card.WeatherCard;
import nordaria.measure.HeightAware;

import java.util.List;

/**
 * 首页Banner广告卡片
 */
public class HomepageBannerCard extends WeatherCard implements HeightAware {

    public HomepageBannerView adView;

    @Override
    public void createView(Context context, ViewGroup parent) {
        super.createView(context, parent);
        m_contentView = new FrameLayout(context);
    }

    @Override
    public void bindData(Items items) {
        // Items passed here must be AdItem2, or the cast throws ClassCastException. With no slot
        // id, no request is made and the card stays an empty frame.
        String slotId = ((AdItem2)items).adSlotId;
        if(TextUtils.isEmpty(slotId)){
            return;
        }

        // Requests a batch of 20 ads as a first feed load, with the ad library's permission check
        // turned off.
        AdSetting adSetting = new AdSetting.Builder(slotId)
                .setContext(m_context)
                .setFeedAdIsFirstLoad(true)
                .setFeedAdRequestAdCount(20)
                .setNordaRiaCheckPermissions(false)
                .build();
        new NordaRia().loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List nativeAds) {
                // A null or empty result is handled the same way as a load failure.
                if(nativeAds == null || nativeAds.isEmpty()){
                    hideBanner(HomepageBannerCard.this);
                }else{
                    showAds(HomepageBannerCard.this, nativeAds);
                }
            }

            @Override
            public void onAdLoadFail(String errMsg) {
                hideBanner(HomepageBannerCard.this);
            }
        });
    }

    @Override
    public int getContentHeight() {
        // The frame's laid-out height, which is 0 before layout.
        return m_contentView.getHeight();
    }

    public final void hideBannerView(){
        // Hides the banner only when it is attached; before any ads arrive, there is nothing to
        // hide.
        if(adView != null && adView.getParent() != null){
            adView.setVisibility(View.GONE);
        }
    }

    public final void bindAds(List nativeADs){
        NativeAdUtil.setDefaultListener(nativeADs);
        // The view is created once and added only when it is not attached, so a repeated load
        // replaces its data instead of stacking views.
        if(adView == null){
            adView = new HomepageBannerView(m_context);
        }
        if(adView.getParent() == null) {
            ((FrameLayout)m_contentView).addView(adView);
        }
        adView.setNewData(nativeADs);
    }

    public static void hideBanner(HomepageBannerCard bannerCard){
        bannerCard.hideBannerView();
    }


    public static void showAds(HomepageBannerCard bannerCard, List ads){
        bannerCard.bindAds(ads);
    }

    /**
     * 广告位model
     */
    public static class AdItem2 extends Items {

        /**
         * 广告id
         */
        public String adSlotId;
    }
}
