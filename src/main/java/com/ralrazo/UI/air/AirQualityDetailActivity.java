package com.ralrazo.UI.air;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.air.view.AirQualityIndicatorItemView;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.thidparty.progressbar.CircleProgressBar;
import com.ralrazo.weather.NewCityInfo;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.airquality.AirQualityDetailPresenter;
import nordaria.airquality.AirQualityDetailPresenterImpl;
import nordaria.airquality.AirQualityDetailView;
import nordaria.card.CardFactory;
import nordaria.card.DefaultCardFactory;
import nordaria.card.WeatherCard;
import nordaria.city.CityManager;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;
import nordaria.share.ShareContent;
import nordaria.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 空气质量详情页面。
 */
public class AirQualityDetailActivity extends UIBaseAty implements AirQualityDetailView {

	public View rootLayout;
	public View titleBar;

	public FrameLayout dayCardRoot;
	public FrameLayout hourCardRoot;

	public MainAqiCard dayCard;
	public MainAqiCard hourCard;

	public TextView cityNameView;
	public TextView updateTimeView;

	public CircleProgressBar aqiProgress;

	public TextView aqiLevelView;
	public TextView aqiValueView;
	public TextView hintView;
	public TextView rankView;

	public List<AirQualityIndicatorItemView> indicatorItems;
	public List<View> spaceViews;

	public AirQualityDetailPresenter presenter;
	public RotateAnimation rotateAnimation;
	public Interpolator interpolator = new LinearInterpolator();

	public CardFactory cardFactory = new DefaultCardFactory();

	/**
	 * 根据给定的城市编号创建Intent。
	 * @param context 上下文
	 * @param cityCode 城市编号
	 * @return intent，为null时表示找不到给定的城市
	 */
	public static Intent createIntentForCity(Context context, String cityCode) {
		// An empty code returns null without looking up the city.
		if (TextUtils.isEmpty(cityCode)) {
			return null;
		}

		Intent intent = null;
		final NewCityInfo city = CityManager.getInstance().findCity(cityCode);
		if (city != null) {
			CityWeatherData2 cityWeatherData = WeatherCacheManager.getInstance().getWeatherByCode(cityCode);
			// Without a cached result, the icon falls back to id 0 in day mode.
			if (cityWeatherData.hasResult()) {
				intent = createIntent(context, city.getCityCode(), cityWeatherData.getOrder(), cityWeatherData.isNight());
			} else {
				intent = createIntent(context, city.getCityCode(), 0, false);
			}
		}

		return intent;
	}

	/**
	 * 根据给定的参数创建Intent。
	 * @param context 上下文
	 * @param cityCode 城市编号
	 * @param weatherIconId 气象图标编号
	 * @param night 是否夜间气象图标
	 * @return intent
	 */
	public static Intent createIntent(Context context, String cityCode, int weatherIconId, boolean night) {
		Intent intent = new Intent(context, AirQualityDetailActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("KEY_CITY_CODE", cityCode);
		intent.putExtra("KEY_WEATHER_ICON_ID", weatherIconId);
		intent.putExtra("KEY_IS_NIGHT", night);
		return intent;
	}

	/**
	 * 点击“分享”按钮后回调方法。
	 * @param clickedView 按钮
	 */
	private void onShareClicked(View clickedView) {
		shareScreenshot();
	}

	/**
	 * 点击“返回”按钮后回调方法。
	 * @param clickedView 按钮
	 */
	private void onBackClicked(View clickedView) {
		finishPage();
	}

	/**
	 * 还原界面元素初始状态。
	 */
	public final void resetViews() {
		for (int i = 0; i < indicatorItems.size(); i++) {
			final AirQualityIndicatorItemView itemView = indicatorItems.get(i);
			itemView.setVisibility(View.VISIBLE);
			itemView.setValue("-");
		}

		for (int i = 0; i < spaceViews.size(); i++) {
			spaceViews.get(i).setVisibility(View.VISIBLE);
		}

		updateTimeView.setText("- : -");
		aqiLevelView.setText("-");
		aqiValueView.setText("-");
		// 50 is the midpoint of the 0–100 range that showAqi produces.
		aqiProgress.setProgress(50);
		rankView.setVisibility(View.GONE);
	}

	/**
	 * 关闭当前页面。
	 */
	public void finishPage() {
		finish();
	}

	/**
	 * 给当前城市和空气质量截屏并分享。
	 */
	public void shareScreenshot() {
		Analytics.submitEvent(getApplicationContext(), 7000029);

		final List<View> excludeViews = new ArrayList<View>();
		excludeViews.add(titleBar);

		// The title bar is left out of the shared screenshot.
		final Bitmap bitmap = BitmapUtil.captureViewExcluding(this, rootLayout, excludeViews);
		SharePopupWindow.showForShareInfo(rootLayout, ShareContent.ofImage("", "", bitmap, true, 3));
	}

	/**
	 * 释放24小时卡片占用的资源。
	 */
	public final void releaseHourCard() {
		if (this.hourCard != null) {
			cardFactory.releaseCard(this.hourCard);
			this.hourCard = null;
		}
	}

	/**
	 * 释放每日卡片占用的资源。
	 */
	public final void releaseDayCard() {
		if (this.dayCard != null) {
			cardFactory.releaseCard(this.dayCard);
			this.dayCard = null;
		}
	}

	@Override
	public void setPresenter(AirQualityDetailPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * 展示加载动画。
	 */
	public final void startLoadingAnimation() {
		if (rotateAnimation == null) {
			// Pivots on the view's centre and makes one full turn every 1200 ms. It repeats until
			// clearAnimation is called.
			rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setFillAfter(false);
			rotateAnimation.setInterpolator(interpolator);
			rotateAnimation.setDuration(1200);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setRepeatMode(Animation.RESTART);
		}

		// Clearing first makes a repeated showLoading restart the spin from 0°.
		aqiProgress.clearAnimation();
		aqiProgress.startAnimation(rotateAnimation);
	}

	/**
	 * 停止加载动画。
	 */
	public final void stopLoadingAnimation() {
		aqiProgress.clearAnimation();
	}

	@Override
	public void showDayCard(CityWeatherPageResult.Response.Result.Items data) {
		if (data != null) {
			// The previous card is released before a new one is created for the same root.
			releaseDayCard();
			final WeatherCard card = cardFactory.createCard(this, data, dayCardRoot);
			// Only a MainAqiCard is attached. Any other card type leaves the root empty but still
			// visible.
			if (card instanceof MainAqiCard) {
				this.dayCard = (MainAqiCard)card;
				dayCardRoot.addView(this.dayCard.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dayCardRoot.setVisibility(View.VISIBLE);
		} else {
			dayCardRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCityName(String cityName) {
		cityNameView.setText(cityName);
	}

	@Override
	public void showHourCard(CityWeatherPageResult.Response.Result.Items data) {
		if (data != null) {
			releaseHourCard();
			final WeatherCard card = cardFactory.createCard(this, data, hourCardRoot);
			if (card instanceof MainAqiCard) {
				this.hourCard = (MainAqiCard)card;
				hourCardRoot.addView(this.hourCard.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			hourCardRoot.setVisibility(View.VISIBLE);
		} else {
			hourCardRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Six indicator items pair by index with six spacer views. showIndicators relies on both lists
	 * having the same order and length.
	 */
	public final void initView() {
		cityNameView = (TextView)findViewById(R.id.tv_city_name);

		updateTimeView = (TextView)findViewById(R.id.tv_update_time);

		aqiProgress = (CircleProgressBar)findViewById(R.id.cp_aqi);
		aqiValueView = (TextView)findViewById(R.id.tv_aqi_value);
		aqiLevelView = (TextView)findViewById(R.id.tv_aqi_level);

		hintView = (TextView)findViewById(R.id.tv_hint);

		indicatorItems = new ArrayList<>();
		indicatorItems.add((AirQualityIndicatorItemView)findViewById(R.id.item_0));
		indicatorItems.add((AirQualityIndicatorItemView)findViewById(R.id.item_1));
		indicatorItems.add((AirQualityIndicatorItemView)findViewById(R.id.item_2));
		indicatorItems.add((AirQualityIndicatorItemView)findViewById(R.id.item_3));
		indicatorItems.add((AirQualityIndicatorItemView)findViewById(R.id.item_4));
		indicatorItems.add((AirQualityIndicatorItemView)findViewById(R.id.item_5));

		spaceViews = new ArrayList<>();
		spaceViews.add(findViewById(R.id.space_0));
		spaceViews.add(findViewById(R.id.space_1));
		spaceViews.add(findViewById(R.id.space_2));
		spaceViews.add(findViewById(R.id.space_3));
		spaceViews.add(findViewById(R.id.space_4));
		spaceViews.add(findViewById(R.id.space_5));

		dayCardRoot = (FrameLayout)findViewById(R.id.fl_day_card_root);
		hourCardRoot = (FrameLayout)findViewById(R.id.fl_24_hour_card_root);

		rootLayout = findViewById(R.id.root_layout);
		titleBar = findViewById(R.id.rlTitle);

		rankView = (TextView)findViewById(R.id.tv_rank);

		findViewById(R.id.btnShare).setOnClickListener(v -> onShareClicked(v));
		findViewById(R.id.btnBack).setOnClickListener(v -> onBackClicked(v));
	}

	@Override
	public void hideLoading() {
		stopLoadingAnimation();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_air_quality_detail);

		// Must run after setContentView, because it looks the title bar up by id.
		disableViewEffect(R.id.rlTitle);

		// Views must exist before the presenter starts, since the show* callbacks write to them.
		initView();

		new AirQualityDetailPresenterImpl(this, this.getIntent()).start();

		aqiProgress.setProgressFormatter(null);
		// Mirroring and then rotating by 90° changes the arc's start point and drawing direction.
		aqiProgress.setScaleX(-1f);
		aqiProgress.setRotation(90f);

		Analytics.submitEvent(getApplicationContext(), 7000028);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cards are released one by one before the factory's releaseAll.
		releaseDayCard();
		releaseHourCard();

		cardFactory.releaseAll();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() returns the new city. onNewIntent depends on
		// presenter having been set through setPresenter.
		setIntent(intent);
		presenter.onNewIntent(this.getIntent());
	}

	@Override
	public void showAqi(String aqiDataTime, String aqiLevel, int aqiValue) {
		aqiLevelView.setText(aqiLevel);
		// Values above 500 are capped. The ring is inverted: AQI 0 gives 100, AQI 150 gives 100 −
		// 30 = 70, and AQI 500 gives 0.
		aqiValue = Math.min(aqiValue, 500);
		aqiValueView.setText("" + aqiValue);
		final int progress = 100 - (aqiValue * 100) / 500;
		aqiProgress.setProgress(progress);
	}

	@Override
	public void showPublishInfo(String publishTime, String hint, String rank) {
		updateTimeView.setText(publishTime);
		hintView.setText(hint);

		if (!TextUtils.isEmpty(rank)) {
			rankView.setText(rank);
			rankView.setVisibility(View.VISIBLE);
		} else {
			rankView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showIndicators(String[] indicators) {
		// Entries beyond the six items are ignored. With a shorter array, the remaining items keep
		// their previous state.
		for (int i = 0; i < Math.min(indicators.length, indicatorItems.size()); i++) {
			final String indicator = indicators[i];
			// A null entry hides both the item and its spacer.
			if (indicator != null) {
				final AirQualityIndicatorItemView itemView = indicatorItems.get(i);
				itemView.setVisibility(View.VISIBLE);
				itemView.setValue(indicator);
				spaceViews.get(i).setVisibility(View.VISIBLE);
			} else {
				indicatorItems.get(i).setVisibility(View.GONE);
				spaceViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showError() {
		// The error, empty and loading states all reset the views first, then differ only in hint
		// text and animation.
		resetViews();
		hintView.setText("数据加载失败");
		stopLoadingAnimation();
	}

	@Override
	public void showEmpty() {
		resetViews();
		hintView.setText("数据异常");
		stopLoadingAnimation();
	}

	@Override
	public void showLoading() {
		resetViews();
		hintView.setText("数据加载中");
		startLoadingAnimation();
	}

}
