/*
 * An activity that shows a multi-page guide, then starts UIMainActivity and finishes. It can offer
 * one recommended app on the guide's last page. When AppConfig enables recommendations, onCreate
 * starts a request and a 3-second timeout together. The timeout adds the last page without an app
 * unless dataLoaded is already set, and a response that arrives after the timeout only records an
 * event. Finishing the guide either goes to the main activity or, when the guide's checkbox is
 * ticked, opens a download prompt whose answer also leads there. Every content view is stacked
 * inside one FrameLayout created by the overridden setContentView.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrazo.CommData.GuideAppItems;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.google.gson.Gson;

import nordaria.guide.GuideView;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceUtils;
import nordaria.weather2.HttpToolKit;
import nordaria.weather2.UrlBuilder;
import nordaria.weather2.WeatherRequestTask;
import nordaria.support.DownloadHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UINewGuide extends Activity implements View.OnClickListener {
    public GuideView guideView;
    public ImageView guideImage;
    public FrameLayout rootLayout;
    public Context context;
    /**
     * onDestroy releases the bitmap behind this reference and guideImage's drawable callback.
     */
    public SoftReference<Bitmap> bitmapRef;
    public GuideAppItems.AppItem recommendedApp;
    /**
     * Set by handleRecommendResponse; the timeout reads it to decide whether to add the last page
     * itself.
     */
    public boolean dataLoaded = false;
    /**
     * Set by the timeout, or at once when recommendations are off; a later response then only
     * records an event.
     */
    public boolean recommendDisabled = false;

    /**
     * 超时runnable：3秒内未收到推荐数据则不带推荐应用加载最后一页
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dataLoaded) {
                guideView.addLastPage(null);
                recommendDisabled = true;
            }
        }
    };

    /**
     * Only posts and removes the timeout Runnable; posted Runnables bypass the empty
     * handleMessage.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * With no app, no checkbox or an unticked checkbox, goes to the main activity; otherwise opens
     * the download prompt for the recommended app.
     */
    public final void continueOrOpenApp() {
        if (recommendedApp == null || guideView.iconCheckBox == null
                || !guideView.iconCheckBox.isChecked()) {
            goToMainActivity();
            removeGuideView();
        } else {
            GuideAppItems.AppItem appItem = recommendedApp;
            openRecommendedApp(appItem);
        }
    }

    /**
     * getPackageInfo throws for an absent package. The exception is caught and leaves packageInfo
     * null, so the method returns false.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing unless both the root layout and the guide view exist.
     */
    public final void removeGuideView() {
        if (rootLayout != null && guideView != null) {
            rootLayout.removeView(guideView.getView());
            guideView.clear();
        }
    }

    public final void requestRecommendation(Context context, String url) {
        WeatherRequestTask task = new WeatherRequestTask(context, url);
        task.startRequest(new WeatherRequestTask.ResponseCallback() {
            @Override
            public void onResult(boolean success, JSONObject json) {
                try {
                    if (recommendDisabled) {
                        Analytics.submitEvent(getApplicationContext(), 100051);
                    } else if (success) {
                        handleRecommendResponse(json);
                    } else {
                        handleRecommendResponse(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void handleRecommendResponse(JSONObject json) {
        // A null or empty response records the failure event and leaves recommendedApp null, so
        // the last page is added without an app.
        if (json == null || json.toString() == null
                || TextUtils.isEmpty(json.toString())) {
            Analytics.submitEvent(this.getApplicationContext(),
                    100051);
        } else {
            Analytics.submitEvent(this.getApplicationContext(),
                    100050);
            Gson gson = new Gson();
            // If parsing throws, the exception reaches onResult's catch before dataLoaded is set.
            // The timeout is then left in place and adds the last page after 3 s.
            GuideAppItems items = gson.fromJson(json.toString(),
                    GuideAppItems.class);
            if (items != null) {
                this.recommendedApp = pickUninstalledApp(items.items);
            }
        }
        // Setting dataLoaded and removing the timeout before adding the page stops the timeout
        // from adding a second last page.
        this.dataLoaded = true;
        this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
        this.guideView.addLastPage(this.recommendedApp);
    }

    public final void showGuideView() {
        if (guideView != null) {
            // Callbacks are registered only when the guide is on its first page.
            if (guideView.currentPage == 0) {
                setupGuideCallbacks();
            }
            View v = guideView.getView();
            if (v != null) {
                setContentView(v);
            }
        } else {
            goToMainActivity();
        }
    }

    public final void setupGuideCallbacks() {
        guideView.showGuide(new GuideView.SelectListener() {
            @Override
            public void onSelect(boolean selected) {
                continueOrOpenApp();
            }
        });
        if (guideView.getView() != null) {
            // Once the view is attached here, showGuideView's later setContentView call finds it
            // has a parent and ignores it.
            setContentView(guideView.getView());
        }
        guideView.setStartListener(new GuideView.StartListener() {
            @Override
            public void onStart() {
                goToMainActivity();
            }
        });
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        goToMainActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.context = this;
        // Resets this stored counter to 0 on every guide start.
        ConfigHelper.getInstance(this).putInt("config_key_live_click_count", 0);
        this.guideView = new GuideView(this.context);
        showGuideView();
        if (AppConfig.GetInstance().RECOMMEND_APP_AFTER_GUIDE) {
            UrlBuilder builder = new UrlBuilder("https://weather.example/api/?act=119");
            HttpToolKit.addCommonParams(builder);
            requestRecommendation(this.context, builder.toString());
            // If no response has arrived within 3000 ms, the last page is added without an app.
            timeoutHandler.postDelayed(timeoutRunnable, 3000L);
        } else {
            // With recommendations off, the last page is added now, and recommendDisabled matches
            // the timeout path.
            this.guideView.addLastPage(null);
            this.recommendDisabled = true;
        }
    }

    public void onDestroy() {
        // Removing the callback keeps the timeout from running against guideView after the
        // activity is gone.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        try {
            if (this.guideImage != null) {
                this.guideImage.getDrawable().setCallback(null);
            }
            if (this.bitmapRef != null && this.bitmapRef.get() != null) {
                this.bitmapRef.get().recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void openRecommendedApp(GuideAppItems.AppItem app) {
        // An empty downAct or an empty action url returns without navigating.
        if (!TextUtils.isEmpty(app.downAct)) {
            JumpUrlControl.Action action = JumpUrlControl.Action.getAction(app.downAct);
            if (TextUtils.isEmpty(action.url)) {
                return;
            }
            // Either answer to the prompt leads to the main activity and removes the guide view.
            DownloadHelper.downloadWithPrompt(action.url, this, new DownloadHelper.DownloadCallback() {
                public void onAllowed() {
                    goToMainActivity();
                    removeGuideView();
                }

                public void onDenied() {
                    goToMainActivity();
                    removeGuideView();
                }
            });
        }
    }

    public final void goToMainActivity() {
        Intent intent = new Intent(this, UIMainActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack.
        finish();
    }

    public final GuideAppItems.AppItem pickUninstalledApp(ArrayList<GuideAppItems.AppItem> items) {
        List<String> installedPackages = DeviceUtils.getInstalledPackageNames(this.context);
        // Returns the first item with no package name, or else the first whose package is absent
        // from both the installed list and the package manager. For example, [a installed, b not
        // installed] gives b. An empty or null installed list lets only package-less items match.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                GuideAppItems.AppItem item = items.get(i);
                if (TextUtils.isEmpty(item.packageName)) {
                    return item;
                }
                if (installedPackages != null && installedPackages.size() > 0
                        && !installedPackages.contains(item.packageName)
                        && !isPackageInstalled(item.packageName)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void setContentView(View view) {
        // Views that already have a parent are skipped, which stops the guide view from being
        // added twice. rootLayout becomes the content view once, and index 0 places each new view
        // behind the existing children.
        if (view != null && view.getParent() == null) {
            if (rootLayout == null) {
                rootLayout = new FrameLayout(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                rootLayout.setLayoutParams(params);
            }
            if (rootLayout.getParent() == null) {
                super.setContentView(rootLayout);
            }
            rootLayout.addView(view, 0);
        }
    }
}
