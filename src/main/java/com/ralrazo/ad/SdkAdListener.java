/*
 * Base listener for the ad SDK's banner and native callbacks. Most events are ignored. Clicks go
 * to an optional AdClickCallback, and click URLs are routed through JumpUrlControl. Failures are
 * logged and shown as a toast only in debug mode. Subclasses override single callbacks and call
 * super to keep this behaviour.
 */
package com.ralrazo.ad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;

import nordaria.debug.DebugConfig;
import nordaria.helper.ToastUtils;

import java.lang.ref.WeakReference;

public class SdkAdListener implements BannerAdListener, NativeAdListener {
    private String nordaRiaPid;
    private AdClickCallback onAdClickCallBack;
    /**
     * Held weakly so that a listener kept by the SDK does not keep the context alive; it can be
     * empty by the time a click arrives.
     */
    private WeakReference<Context> contextWr;
    public SdkAdListener(Context context, String adPid) {
        contextWr = new WeakReference<>(context);
        this.nordaRiaPid = adPid;
    }

    @Override
    public void onADError(String msg) {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoLoad() {

    }

    @Override
    public void onVideoError(String s) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdClick() {
        if(onAdClickCallBack!=null){
            onAdClickCallBack.onAdClicked();
        }
        Log.d("xxx", "onAdFailed: clicked " );
    }

    @Override
    public void onAdClosed() {

    }

    /**
     * Failures are silent outside debug mode; in debug mode the pid and the message are logged and
     * shown in a short toast.
     */
    @Override
    public void onAdFailed(String failMsg) {
        if (DebugConfig.getInstance().isDebugMode()) {
            Log.d("xxx", "onAdFailed:" + nordaRiaPid + "\n" + failMsg);
            ToastUtils.makeToast(CalendarApp.appContext, nordaRiaPid + "\n" + failMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the click URL through JumpUrlControl with the ad item. It reports the click to the
     * callback whether or not the URL was handled, and returns JumpUrlControl's result to the SDK.
     */
    @Override
    public boolean onNordaRiaClickCallBack(String adClickUrl, Object adItemModel) {
        boolean handle = JumpUrlControl.jumpWithExtFields(contextWr.get(), adClickUrl, adItemModel);
        if(onAdClickCallBack!=null){
            onAdClickCallBack.onAdClicked();
        }
        return handle;
    }

    public void setOnAdClickCallBack(AdClickCallback onAdClickCallBack) {
        this.onAdClickCallBack = onAdClickCallBack;
    }

    public interface AdClickCallback{
        void onAdClicked();
    }
}
