/*
 * Runs one reward-video ad at a time for an activity. loadAd creates a NordaRia ad and requests
 * it, and the SDK callbacks either mark it ready or tear it down through release. show displays
 * the ad only once it is ready. The activity is held weakly, and its destruction, observed through
 * ActivityTracker, calls destroy. Callers learn the outcome through an optional
 * RewardVideoListener, and release resets loading, adReady and adPid together so that a new load
 * can start.
 */
package com.ralrazo.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;

import nordaria.ad.AdController;
import nordaria.util2.ActivityTracker;
import nordaria.util2.AppContext;

import java.lang.ref.WeakReference;

public class RewardVideoAdController implements AdController {
    public WeakReference<Activity> activityRef;
    public NordaRia ad;
    public String adPid;
    /**
     * Set while a request is in flight; loadAd ignores further calls until release clears it.
     */
    public boolean loading;

    public boolean isAdReady() {
        return adReady;
    }

    /**
     * True only from onAdPresent until the next release; show does nothing while it is false.
     */
    public boolean adReady;
    public RewardVideoListener listener;


    public RewardVideoAdController(Activity activity) {
        // Ties cleanup to the activity's destruction so that the SDK ad is destroyed with it.
        ActivityTracker.registerLifecycleCallback(activity, new AppContext.LifecycleCallbackAdapter() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                super.onActivityDestroyed(activity);
                RewardVideoAdController.this.destroy();
            }
        });
        // Held weakly so the controller does not keep the activity alive; once destroy clears it,
        // loadAd and show both return early.
        activityRef = new WeakReference<>(activity);
    }

    public void loadAd(final String pid) {

        if (loading) {
            return;
        }
        if (activityRef==null||activityRef.get() == null) {
            return;
        }
        // Discards any earlier ad and its flags before the new request starts.
        release();
        loading = true;

        adPid = pid;
        ad = new NordaRia();
        AdSetting baseAdSetting = new AdSetting.Builder(pid)
                .setContext(activityRef.get())
                .build();

        // The anonymous listener captures this controller, so each callback reads the controller's
        // current adPid and listener fields at the moment it runs.
        ad.loadRewardVideoAd(baseAdSetting, new SdkRewardVideoAdListener(activityRef.get(), pid) {
            @Override
            public void onVideoDownloadSuccess() {
                Log.e("xxx", "loadRewardVideoAd onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                release();
                Log.e("xxx", "loadRewardVideoAd onVideoDownloadFailed");
            }

            @Override
            public void onVideoComplete() {
                Log.e("xxx", "loadRewardVideoAd onVideoComplete");
                release();
            }

            @Override
            public void onReward() {
                Analytics.submitEvent(CalendarApp.appContext, 100093, adPid);
                Log.e("xxx", "loadRewardVideoAd onReward");
                // The listener is notified before release, so it can still read the controller's
                // adPid.
                if (listener != null) {
                    listener.onReward(RewardVideoAdController.this);
                }
                release();
            }

            @Override
            public void onAdDismissed() {
                Analytics.submitEvent(CalendarApp.appContext, 100095, adPid);
                Log.e("xxx", "loadRewardVideoAd onAdDismissed");
                if (listener != null) {
                    listener.onAdDismissed(RewardVideoAdController.this);
                }
                release();
            }

            @Override
            public void onAdPresent() {
                super.onAdPresent();
                Log.e("xxx", "loadRewardVideoAd onAdPresent");
                adReady = true;
                if (listener != null) {
                    listener.onAdPresent(RewardVideoAdController.this);
                }
            }

            @Override
            public void onAdFailed(String s) {
                Analytics.submitEvent(CalendarApp.appContext, 100094, adPid);
                // Here release runs before the listener is told, so adPid is already null when the
                // caller's onAdFailed runs; the analytics event above still carries the pid
                // because it is sent first.
                release();
                Log.e("xxx", "loadRewardVideoAd onAdFailed: " + s);
                if (listener != null) {
                    listener.onAdFailed(RewardVideoAdController.this, s);
                }

            }
        });

    }

    /**
     * Unlike release, this also drops the activity reference, so the controller cannot load or
     * show again; loading and adReady keep their values.
     */
    public void destroy() {
        activityRef = null;
        if (ad != null) {
            ad.onDestroy();
        }
        ad = null;

    }

    /**
     * Calling it when no ad exists only clears the pid and the flags.
     */
    public final void release() {
        if (ad != null) {
            ad.onDestroy();
            ad = null;
        }
        adPid = null;
        adReady = false;
        loading = false;
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // The analytics event is submitted only when an ad is actually shown.
        if (adReady) {
            ad.showRewardVideoAd(activityRef.get());
            Analytics.submitEvent(CalendarApp.appContext, 100092, adPid);
        }
    }

    /**
     * Receives the present, reward, dismissal and failure callbacks; the download and completion
     * callbacks are not forwarded here.
     */
    public interface RewardVideoListener {
        void onAdPresent(RewardVideoAdController controller);

        void onReward(RewardVideoAdController controller);

        void onAdDismissed(RewardVideoAdController controller);

        void onAdFailed(RewardVideoAdController controller, String msg);
    }
}
