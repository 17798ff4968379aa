/*
 * Shows a list of warning items in a horizontally paging UltraViewPager, fetched in the background
 * for the "situs" string passed in the launching intent. While a request runs, the pager is hidden
 * and a no-data layout shows a spinning refresh icon. A failed request leaves that icon tappable
 * so the load can be retried. The share button captures the current page as a bitmap. Back, from
 * the title bar or the key, finishes the screen and opens the welcome intent when this is the
 * app's only activity.
 */
package com.ralrazo.UI;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.WarningRequest.WarningRequest;
import com.ralrazo.request.WarningRequest.WarningRequestParams;
import com.ralrazo.request.WarningRequest.WarningResult;
import com.tmall.ultraviewpager.UltraViewPager;

import nordaria.util.BitmapUtil;
import nordaria.share.ShareContent;
import nordaria.helper.AnalyticsHelper;
import com.tmall.ultraviewpager.IndicatorBuilder;

import java.util.ArrayList;
import java.util.List;

public class UIWarningDetailAty extends UIBaseAty implements View.OnClickListener {


    public UltraViewPager warningPager;
    public String situs = "";
    public ImageView updateIcon;
    public TextView emptyStateText;
    public Animation rotateAnim;

    /**
     * Replaced on each successful load with the list from the response, so it holds the last
     * successful result.
     */
    public List<WarningResult.Response.Result.Items> warningItems = new ArrayList<>();
    /**
     * Stays null until the first successful load; the share handler checks for this.
     */
    public WarningPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onTitleUpdate("WarningDetail");
        setContentView(R.layout.warning_detail);
        // The status bar margin is applied to the title view only on devices the config helper
        // reports as supported.
        if (nordaria.config2.ConfigHelper.isSupportedDevice()) {
            nordaria.config2.ConfigHelper.applyStatusBarMargin(findViewById(R.id.title));
        }
        // Must run before readSitus, because loadWarningData uses updateIcon, rotateAnim,
        // emptyStateText and warningPager, which are only assigned here.
        initView();
        readSitus();
        Analytics.submitEvent(this, 7000030);
        handlePushSubmit();
    }

    public final void readSitus() {
        situs = getIntent().getStringExtra("situs");
        // A missing extra becomes an empty string, so the request params never get a null situs.
        if (situs == null) {
            situs = "";
        }
        loadWarningData();
    }

    public final void loadWarningData() {

        // Enters the loading state: the pager is hidden, the no-data layout is shown, the icon
        // spins and a refreshing message is displayed.
        warningPager.setVisibility(View.GONE);
        findViewById(R.id.layout_family_nodate).setVisibility(View.VISIBLE);
        updateIcon.startAnimation(rotateAnim);
        emptyStateText.setText(R.string.detail_refreshing);

        WarningRequestParams params = new WarningRequestParams();
        params.setSitus(situs);
        WarningRequest request = new WarningRequest();
        request.requestBackground(params, new WarningRequest.WarningOnResponseListener() {
            @Override
            public void onRequestFail(WarningResult warningResult) {

                Log.d("requateData", warningResult != null ? warningResult.toString() : "onRequestFail");

                // Stops the spin and restores the refresh image, so tapping iv_update calls
                // loadWarningData again.
                updateIcon.clearAnimation();
                updateIcon.setImageResource(R.drawable.refresh_weather_big);
                emptyStateText.setText(R.string.please_connect_network);


            }

            @Override
            public void onRequestSuccess(WarningResult warningResult) {
                // Any exception, such as a null field along response.result.items, falls back to
                // the same retry state used by onRequestFail.
                try {
                    updateIcon.setVisibility(View.GONE);
                    findViewById(R.id.layout_family_nodate).setVisibility(View.GONE);
                    warningPager.setVisibility(View.VISIBLE);

                    warningItems = warningResult.response.result.items;

                    // A new adapter is built on every success rather than updating the old one.
                    pagerAdapter = new WarningPagerAdapter(UIWarningDetailAty.this);
                    pagerAdapter.setItems(warningItems);
                    warningPager.setAdapter(pagerAdapter);

                    warningPager.setCurrentItem(0);
                    // With exactly one item there is only one page, so the indicator is turned
                    // off.
                    if (warningItems.size() == 1) {
                        warningPager.disableIndicator();
                    }

                    warningPager.invalidate();

                } catch (Exception e) {
                    updateIcon.clearAnimation();
                    updateIcon.setImageResource(R.drawable.refresh_weather_big);
                    emptyStateText.setText(R.string.please_connect_network);

                }
            }
        });
    }

    public final void handlePushSubmit() {
        // Only when the intent has "submit" set to true is an entry event sent with
        // push_item_type, which defaults to 0.
        boolean isSubmit = getIntent().getBooleanExtra("submit", false);
        if (isSubmit) {
            int pushId = getIntent().getIntExtra("push_item_type", 0);
            AnalyticsHelper.submitEntryEvent(this, pushId);
        }
    }

    public final void initView() {
        this.findViewById(R.id.title_back).setOnClickListener(this);
        warningPager = (UltraViewPager) this.findViewById(R.id.warning_list);
        warningPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        warningPager.initIndicator();
        IndicatorBuilder indicator = warningPager.getIndicator();
        // Converts dp to pixels for the current display. For example, 6 dp at density 2.0 gives 12
        // px, and the int cast drops any fraction.
        indicator.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources().getDisplayMetrics()));
        indicator.setMargin(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics()));
        indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL);
        indicator.setFocusColor(Color.BLACK);
        indicator.setNormalColor(Color.GRAY);
        indicator.setIndicatorPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources().getDisplayMetrics()));
        warningPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
        // build() comes after every indicator setting, so the indicator is created with the
        // radius, colors, padding and gravity set above.
        warningPager.getIndicator().build();
        warningPager.setMultiScreen(0.85f);
        updateIcon = (ImageView) this.findViewById(R.id.iv_update);
        updateIcon.setOnClickListener(this);

        View share = (View) findViewById(R.id.share);
        if (AppConfig.GetInstance().DISABLE_SHARE) {
            share.setVisibility(View.GONE);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is ignored until a successful load has created the adapter.
                if (pagerAdapter == null) {
                    return;
                }

                Analytics.submitEvent(getApplicationContext(), 7000031);

                // The adapter may have no cached view for the current position; sharing is then
                // skipped.
                View withWatermarkV = pagerAdapter.getCachedView(warningPager.getCurrentItem());
                if (withWatermarkV == null) {
                    return;
                }
                View targetView = withWatermarkV.findViewById(R.id.share_view);
                // Only the share_view child of the page is drawn into the bitmap. The popup is
                // then anchored to that same view.
                Bitmap shareBitmap = BitmapUtil.captureView(UIWarningDetailAty.this, targetView);

                com.nd.android.snsshare.SharePopupWindow.showForShareInfo(targetView, ShareContent.ofImage("", "",
                        shareBitmap, true, 0));
            }
        });

        emptyStateText = (TextView) findViewById(R.id.tv_nodate_state);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // A linear interpolator keeps the rotation speed even, so the loop shows no easing at each
        // turn.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.title_back:
                finish();
                // The activity count is checked after finish(). If it is 1, the welcome intent is
                // started so leaving does not close the app with nothing on screen.
                if (CalendarApp.getInstance().getActivityCount() == 1) {
                    startActivity(CalendarApp.getWelcomeIntent(this));
                }
                break;
            case R.id.iv_update:
                loadWarningData();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled the same way as the title back button, and returning true consumes the
        // key. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (CalendarApp.getInstance().getActivityCount() == 1) {
                startActivity(CalendarApp.getWelcomeIntent(this));
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }
}
