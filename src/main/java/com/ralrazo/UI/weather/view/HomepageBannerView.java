/*
 * Shows native ads in an auto-scrolling banner, two ads per page. setNewData pairs the ads into
 * AdPair pages and hands them to the banner. The banner's image loader inflates a page layout and
 * binds each AdPair into its left and right slots, loading the image and registering the ad. While
 * the view is attached to an Activity, a lifecycle callback starts autoplay on resume and stops it
 * on pause; it is registered on attach and removed on detach.
 */
package com.ralrazo.UI.weather.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import nordaria.blur.ImageLoader;
import nordaria.helper.DisplayUtil;
import nordaria.util2.ActivityLifecycleHelper;
import nordaria.util2.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class HomepageBannerView extends LinearLayout {

    public Banner bannerView;
    public ActivityLifecycleHelper.LifecycleCallbackAdapter lifecycleCallback;

    {
        // The initializer runs once per construction, after super returns, in every constructor,
        // so the banner is always set up; initView gets null attrs and a zero style.
        initView(getContext(),null,0);
    }

    public HomepageBannerView(Context context) {
        super(context);
    }

    public HomepageBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomepageBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        inflate(context, R.layout.view_homepage_banner,this);

        bannerView = (Banner) findViewById(R.id.homepage_banner);
        // During autoplay, pages switch every 3000 ms.
        bannerView.setDelayTime(3000);
        bannerView.setImageLoader(new ImageLoaderInterface<ViewGroup>() {
            @Override
            public ViewGroup createImageView(Context context) {
                // attachToRoot is false because the banner adds the returned page itself; this
                // view is passed only so the page gets fitting layout params.
                return (ViewGroup) LayoutInflater.from(context).inflate(
                        R.layout.view_homepage_banner_item, HomepageBannerView.this,false);
            }

            @Override
            public void displayImage(Context context, Object path, ViewGroup imageView) {
                // Each element given to update comes back here, and setNewData only supplies
                // AdPair objects, so the cast holds.
                AdPair.bind((AdPair) path,imageView);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an Activity context is tracked; with any other context, no callback is made and
        // autoplay is not tied to resume and pause.
        if(getContext() instanceof Activity){
            if(null == lifecycleCallback){
                lifecycleCallback = new ActivityLifecycleHelper.LifecycleCallbackAdapter(){
                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        super.onActivityResumed(activity);
                        getBannerView(HomepageBannerView.this).startAutoPlay();
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        super.onActivityPaused(activity);
                        getBannerView(HomepageBannerView.this).stopAutoPlay();
                    }
                };
            }
            ActivityTracker.registerLifecycleCallback((Activity)getContext(),lifecycleCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A callback exists only if the context was an Activity at attach, so the cast holds;
        // clearing it makes the next attach create a fresh one.
        if(null!=lifecycleCallback){
            ActivityTracker.unregisterLifecycleCallback((Activity)getContext(),lifecycleCallback);
            lifecycleCallback =null;
        }
    }

    public void setNewData(List<NativeAdItem> data) {
        List<AdPair> pairs = new ArrayList<>();
        // i walks the left ads and j the right ones: 5 ads give pages (0,1), (2,3) and (4, none),
        // and an empty list gives no pages.
        for(int i=0,j=1;i<data.size();i+=2,j+=2){
            AdPair pair = new AdPair();
            AdPair.setLeftAd(pair,data.get(i));
            if(j<data.size()){
                AdPair.setRightAd(pair,data.get(j));
            }
            pairs.add(pair);
        }
        bannerView.update(pairs);
    }

    public static class AdPair{
        public NativeAdItem leftAd;
        public NativeAdItem rightAd;

        public static NativeAdItem setLeftAd(AdPair instance, NativeAdItem ad) {
            instance.leftAd = ad;
            return ad;
        }

        public static NativeAdItem setRightAd(AdPair instance,NativeAdItem ad) {
            instance.rightAd = ad;
            return ad;
        }

        /**
         * Loads the ad image with one drawable as both placeholder and error image and 15 dp
         * rounded corners, then records an impression and binds the ad to the slot view.
         */
        public final void bindAd(NativeAdItem ad,FrameLayout ui){
            ImageView imageView = (ImageView) ui.findViewById(R.id.iv_image);
            ImageLoader loader = ImageLoader.withView(ui);
            loader.placeholderAndError(R.drawable.icon_photo_list_loading);
            loader.load(ad.getImageUrl());
            loader.roundCorners(DisplayUtil.dipToPixels(15.0F));
            loader.into(imageView);
            ad.recordImpression(ui,null);
            ad.bindAdToView(ui,null);
        }

        public static void bind(AdPair instance, ViewGroup target) {
            instance.bindItems(target);
        }

        /**
         * The left slot is always bound, so every pair needs a leftAd. Without a right ad, the
         * right slot is set INVISIBLE, which keeps its space in the layout.
         */
        public final void bindItems(ViewGroup target) {
            NativeAdItem data;
            FrameLayout ui;

            ui = (FrameLayout) target.findViewById(R.id.item_left);
            data = leftAd;
            bindAd(data,ui);

            ui = (FrameLayout) target.findViewById(R.id.item_right);
            if(null != rightAd){
                data = rightAd;
                bindAd(data,ui);
            }else{
                ui.setVisibility(INVISIBLE);
            }
        }

    }

    public static Banner getBannerView(HomepageBannerView instance) {
        return instance.bannerView;
    }
}
