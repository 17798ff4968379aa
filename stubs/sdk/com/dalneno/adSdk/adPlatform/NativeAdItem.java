// Stand-in for the Dalneno ad SDK (not served): base of one native ad item, which each platform adapter fills in.
package com.dalneno.adSdk.adPlatform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adListener.NativeAdListener;

import java.util.List;

public abstract class NativeAdItem {
    public int adIndex;
    public boolean isNativeExpress;
    public Object nordaRiaExtendData;
    public float[] lastTouchDownXY = new float[2];
    public NativeAdListener adItemListener;
    public ReportListener reportListener;
    public OnDownloadListener onDownloadListener;

    public abstract void bindAdToView(ViewGroup convertView, List<View> viewList);

    public abstract void bindVideoView(ViewGroup convertView, boolean isLeaveShow);

    public abstract void destroy();

    public abstract AdPlatformLogo getAdPlatformLogo();

    public abstract int getAdType();

    public abstract String getBrandName();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract int getImageHeight();

    public abstract String getImageUrl();

    public abstract int getImageWidth();

    public abstract List<String> getImgList();

    public abstract String getLogoUrl();

    public abstract String getTitle();

    public abstract boolean isDownloadApp();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onScroll(int lastItemPosition, View view);

    public abstract void preLoadVideo();

    public abstract void recordImpression(ViewGroup convertView, View closeView);

    /** Records the impression of this item; with reportShow the show is reported through the report listener. */
    public void recordImpression(ViewGroup convertView, boolean reportShow) {
        if (reportShow && reportListener != null && convertView != null) {
            reportListener.nativeAdReportOnShow(convertView.getContext(), adIndex);
        }
    }

    public Object getNordaRiaExtendData() {
        return nordaRiaExtendData;
    }

    public NativeAdListener getAdItemListener() {
        return adItemListener;
    }

    public void setAdItemListener(NativeAdListener listener) {
        this.adItemListener = listener;
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public interface ReportListener {
        void nativeAdOnClicked(Context context, int index, float[] touchDownXY);

        void nativeAdReportOnShow(Context context, int index);
    }

    public interface OnDownloadListener {
        void onIdle();

        void onDownloadActive(int progress);

        void onDownloadFinished();

        void onDownloadPaused(int progress);

        void onDownloadFailed();

        void onInstalled();

        void onNeedUpgrade();
    }

    public static class AdPlatformLogo {
        public String adPlatformLogo;
    }
}
