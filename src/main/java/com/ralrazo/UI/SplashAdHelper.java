package com.ralrazo.UI;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.adListener.SplashAdListener;

public class SplashAdHelper {

    public Context context;
    public NordaRia nordaRia;

    @FunctionalInterface
    public interface CloseListener {
        void onAdClose();
    }

    public SplashAdHelper(Context context) {
        this.context = context;
    }

    public void showSplashAd(String adId, ViewGroup adContainer, View showOnAdPresent, CloseListener closeListener) {
        if (nordaRia == null) {
            nordaRia = new NordaRia();
        }
        AdSetting adSetting = new AdSetting.Builder(adId)
                .setContext(context)
                .setAdContainer(adContainer)
                .build();

        adContainer.post(() -> showSplashAd(adSetting, showOnAdPresent, closeListener));
    }

    private void showSplashAd(AdSetting adSetting, View showOnAdPresent, CloseListener onAdCloseListener) {


        nordaRia.showSplashAd(adSetting, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                // 广告可见
                showOnAdPresent.setVisibility(View.VISIBLE);
                Log.e("", " onAdPresent ");
            }

            @Override
            public void onAdClick() {
                Log.e("", "");
            }

            @Override
            public void onAdDismissed() {
                Log.e("", " onAdDismissed ");
                if (onAdCloseListener != null) {
                    onAdCloseListener.onAdClose();
                }

            }

            @Override
            public void onAdFailed(String message) {
                // 广告显示失败
                Log.e("", " onAdFailed: " + message);
                if (onAdCloseListener != null) {
                    onAdCloseListener.onAdClose();
                }
            }

            @Override
            public boolean onNordaRiaClickCallBack(String adClickUrl, Object nordaRiaNativeData) {

                Log.e("", " onNordaRiaClickCallBack: " + adClickUrl);

                Analytics.submitEvent(context, 490014, "click ");
                return JumpUrlControl.jumpWithExtFields(context, adClickUrl, nordaRiaNativeData);
            }

        });
    }
}
