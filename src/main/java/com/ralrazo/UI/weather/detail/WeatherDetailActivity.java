/*
 * Screen that shows weather details per day in a swipeable pager with a scrolling tab strip,
 * loaded from the URL passed in the "act" extra. onCreate reads the intent, builds the views and
 * then starts the request. The response gives the list of days for the tabs, and only the page
 * that matches the URL's "date" query parameter receives the result; the other slots stay null for
 * the pager adapter. The loading, failed and content layouts are switched by visibility, a reload
 * click repeats the request, and share captures the current page's list and the screen below the
 * title bar as images.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequest;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequestParams;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult.Response.Result.Daily.Items;
import com.nd.android.snsshare.SharePopupWindow;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import nordaria.slide.DrawableSlideView;
import nordaria.util.BitmapUtil;
import nordaria.share.ShareContent;
import nordaria.account.ShareManager;
import nordaria.indicator.ColorTransitionListener;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key for the request URL; its "date" query parameter chooses the tab that is
	 * shown first.
	 */
	public static final String PARAM_ACT = "act";
	private ImageView mLoadingImage;
	private Animation mRotateAnim;
	private View mPagerLayout;
	private View mLoadingPage;
	private View mFailedPage;

	private IndicatorViewPager mIndicatorViewPager;
	private WeatherDetailPagerAdapter mPagerAdapter;
	private TextView mTitleTextView;
	private ViewGroup mWeatherDetail;

	private String actUrl;
	private String date;
	private int index;

	/**
	 * Holds one slot per tab, in tab order, and each slot stays null until data for that day is
	 * filled in.
	 */
	private List<CityWeatherDetailResult.Response.Result> mPageData = new ArrayList<CityWeatherDetailResult.Response.Result>();
	private List<Items> mTabItemData = new ArrayList<CityWeatherDetailResult.Response.Result.Daily.Items>();
	/** 上下文句柄 */
	public Context _ctx;
	public ScrollIndicatorView indicator;
	private int currentImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_detail_activity);
		getIntentData();
		initView();
		requateData();
		Analytics.submitEvent(getApplicationContext(), 7000018);
		Reporter.getInstance().reportAction("W105"); // 进入天气详情
	}

	private void getIntentData() {
		actUrl = getIntent().getStringExtra(PARAM_ACT);
		index = getIntent().getIntExtra("index", 1);
		// If the extra is missing, Uri.parse throws on null, date stays null, and getPosition
		// later finds no matching tab.
		try {
			Uri uri = Uri.parse(actUrl);
			date = uri.getQueryParameter("date");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		_ctx = getApplicationContext();
		mWeatherDetail = (FrameLayout) findViewById(R.id.weather_detail);
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mPagerLayout = findViewById(R.id.pager_layout);
		mLoadingPage = findViewById(R.id.loading_layout);
		mFailedPage = findViewById(R.id.failed_layout);
		mLoadingImage = (ImageView) findViewById(R.id.iv_loading);

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicator = (ScrollIndicatorView) findViewById(R.id.tab_indicator);

		indicator.setScrollBar(new DrawableSlideView(this,
				R.drawable.tab_indicator_bk));

		int selectColor = getResources().getColor(android.R.color.white);
		int unSelectColor = getResources().getColor(R.color.common_60_transparent_white);
		ColorTransitionListener transitionListener = new ColorTransitionListener();
		transitionListener.setColors(selectColor, unSelectColor);
		indicator.setOnTransitionListener(transitionListener);

		// Keeps one page on each side of the current page alive while swiping.
		viewPager.setOffscreenPageLimit(1);
		mIndicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		mPagerAdapter = new WeatherDetailPagerAdapter(
				getSupportFragmentManager());
		// The pager adapter gets this activity as its reload listener and also receives the
		// application context.
		mPagerAdapter.onReloadListener = this;
		mPagerAdapter._ctx = _ctx;

		mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.layoutReload).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.submitEvent(getApplicationContext(), 7000021);
				try {
					ViewGroup viewGroup = mWeatherDetail;
					List<Bitmap> list = new ArrayList<Bitmap>();
					if (mPagerAdapter != null) {
						// The pager layout is captured as a header image and joined with the full
						// list of the current fragment. The cast and the capture can throw, for
						// example before any page exists; the catch below then skips the share.
						Bitmap topBitmap = ShareManager.getInstance(
								WeatherDetailActivity.this).captureView(
								mPagerLayout);
						list.add(BitmapUtil.captureListView(
								((WeatherDetailPager) mPagerAdapter
										.getCurrentFragment()).listView,
								topBitmap));
					}
					Bitmap bitmap = ShareManager.getInstance(
							WeatherDetailActivity.this).captureView(viewGroup);
					ViewGroup title = (ViewGroup) findViewById(R.id.titleLayout);
					// Crops off the title bar: for example, a 1920-pixel-high capture with the
					// title bottom at 150 gives a 1770-pixel image that starts at y = 150.
					Bitmap bitmapLow = Bitmap.createBitmap(bitmap, 0,
							title.getBottom(), bitmap.getWidth(),
							bitmap.getHeight() - title.getBottom());
					list.add(bitmapLow);
					SharePopupWindow.showForShareInfo(viewGroup,
							ShareContent.ofImageList("", "", list, true, 3));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mTitleTextView.setText(getString(R.string.weather_detail));
	}

	public void onReload(View v) {
		requateData();
	}

	private void requateData() {
		// The loading state is shown before the request is sent, which is the state
		// closeLoadingPage requires before it switches to the content.
		showLoadingPage();
		CityWeatherDetailRequestParams params = new CityWeatherDetailRequestParams();
		CityWeatherDetailRequest mRequest = new CityWeatherDetailRequest();
		mRequest.setUrl(actUrl);
		mRequest.requestBackground(params,
				new CityWeatherDetailRequest.CityWeatherDetailOnResponseListener() {

					@Override
					public void onRequestSuccess(CityWeatherDetailResult result) {
						try {
							if (result != null && result.response != null
									&& result.response.result != null) {
								// If daily is null, this line throws and the catch below shows the
								// failed page.
								mTabItemData = result.response.result.daily.items;
								mPageData.clear();
								// The list is padded with nulls so that it has one entry per tab
								// and set(position) is within range.
								for (int i = 0; i < mTabItemData.size(); i++) {
									mPageData.add(null);
								}
								// For example, with three days where the second one matches date,
								// the list becomes [null, result, null].
								int position = getPosition(mTabItemData);
								if (position != -1) {
									mPageData.set(position,
											result.response.result);
								}
								setPager(actUrl, mTabItemData, mPageData,
										mPagerLayout);
							}
							// This also runs when the result or its response is null, which shows
							// the pager without new data.
							closeLoadingPage();
						} catch (Exception e) {
							showLoadFailed();
						}
					}

					@Override
					public void onRequestFail(CityWeatherDetailResult result) {
						Log.d("requateData",
								result != null ? result.toString()
										: "onRequestFail");
						showLoadFailed();
					}
				});
	}

	/**
	 * Returns the index of the first tab whose date equals the requested date, or -1 when the list
	 * is null or empty, date is null, or nothing matches.
	 */
	private int getPosition(List<Items> list) {
		if (list == null || list.size() <= 0) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			Items tabItemData = list.get(i);
			if (date != null && date.equals(tabItemData.date)) {
				return i;
			}
		}
		return -1;
	}

	private void setPager(String actUrl, List<Items> tabItemData,
			List<CityWeatherDetailResult.Response.Result> pageData, View view) {
		mPagerAdapter.setData(actUrl, tabItemData, pageData, view);
		mIndicatorViewPager.setAdapter(mPagerAdapter);
		// Opens on the tab for the requested date without a page animation.
		mIndicatorViewPager.setCurrentItem(getPosition(tabItemData), false);

	}

	/**
	 * The loading state is read from the loading page's visibility rather than from a separate
	 * flag.
	 */
	public boolean isLoading() {
		return mLoadingPage.getVisibility() == View.VISIBLE;
	}

	private void showLoadingPage() {
		// The guard keeps repeated calls from restarting the rotation or resetting the layouts
		// while a load is already running.
		if (!isLoading()) {
			mLoadingPage.setVisibility(View.VISIBLE);
			mFailedPage.setVisibility(View.GONE);
			mPagerLayout.setVisibility(View.GONE);
			mLoadingImage.clearAnimation();
			mLoadingImage.startAnimation(mRotateAnim);
		}
	}

	private void closeLoadingPage() {
		// Only acts from the loading state, so if the failed page is already showing it stays
		// shown.
		if (isLoading()) {
			mLoadingImage.clearAnimation();
			mLoadingPage.setVisibility(View.GONE);
			mFailedPage.setVisibility(View.GONE);
			mPagerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the other two methods, this one switches states without any check, so it can be
	 * called from any state.
	 */
	private void showLoadFailed() {
		mLoadingImage.clearAnimation();
		mLoadingPage.setVisibility(View.GONE);
		mFailedPage.setVisibility(View.VISIBLE);
		mPagerLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the reload button, such as the title back button, closes the
		// screen.
		int id = v.getId();
		if (id == R.id.layoutReload) {
			onReload(v);// 网络不可用的时候，点击刷新一次
		} else {
			finish();
		}
	}
}
