package com.ralrazo.utils;

import android.content.res.Resources;
import android.widget.LinearLayout;

import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.ralrazo.ad.SdkAdListener;

import java.util.List;

import nordaria.util2.ActivityTracker;

/**
 * Helpers for native ad items: click listeners and the banner's layout size.
 */
public class NativeAdUtil {

    /**
     * Sends an ad click through the app's jump router from the activity that was on top when the
     * listener was made.
     */
    public static class DefaultNativeAdListener extends SdkAdListener {
        public DefaultNativeAdListener() {
            super(ActivityTracker.currentActivity(), null);
        }
    }

    public static void setDefaultListener(List ads) {
        setListenerForAll(ads, new DefaultNativeAdListener());
    }

    public static void setListenerForAll(List ads, NativeAdListener listener) {
        if (ads == null) {
            return;
        }
        for (Object ad : ads) {
            if (ad instanceof NativeAdItem) {
                ((NativeAdItem) ad).setAdItemListener(listener);
            }
        }
    }

    /**
     * Full width; the height keeps the ad image's aspect ratio, or wraps when the ad gives no size.
     */
    public static LinearLayout.LayoutParams createImageLayoutParams(NativeAdItem item) {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (item != null && item.getImageWidth() > 0 && item.getImageHeight() > 0) {
            height = width * item.getImageHeight() / item.getImageWidth();
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }
}
