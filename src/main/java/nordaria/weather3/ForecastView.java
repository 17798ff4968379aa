/*
 * Fills a horizontal multi-day forecast strip inside an existing layout. Each day gets a column
 * one sixth of the screen wide, with day weather, night weather, a tappable background button and
 * a shared temperature curve. The constructor locates the containers. setData stores the forecast
 * and calls bindForecast, which first calls ensureItemViews so that the per-day view arrays match
 * the item count. It then fills each column by index, replaces the curve, and installs a pre-draw
 * listener that keeps the button row as tall as the temperature row.
 */
package nordaria.weather3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.view.TemperatureCurve;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import nordaria.upgrade.WeatherConditions;
import nordaria.calendar.CommonUtils;
import nordaria.time.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

public class ForecastView {
	public Context context;
	public LinearLayout curveContainer, dayContainer, nightContainer, tempContainer, tempButtonContainer;
	public TemperatureCurve curve;
	/**
	 * dayCount is the number of columns currently inflated; it starts at 0, so the first bind
	 * always builds the views.
	 */
	public int dayCount = 0, curveStyle = 0;
	public TextView[] weekLabels, dayIconTexts, dateTexts, windTexts, nightInfoTexts;
	public ImageView[] dayIcons, nightIcons;
	public Button[] dayButtons;
	public View rootView;
	public LayoutInflater inflater;
	public CityWeatherPageResult.Response.Result.Items_Type_200 data;
	public int screenWidth = 0, itemWidth = 0;
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	
	public ForecastView(Context ct, View view) {
		context = ct;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Six columns fit across the screen; a 1080 px wide display gives 180 px columns, and more
		// than six days make the strip wider than the screen.
		itemWidth = screenWidth / 6;
		rootView = view;
		findViews();
	}
	
	public final void findViews() {
		// All five containers are searched inside ll_curve_infoss, so that view must exist in
		// rootView or the lookups throw.
		View forecastContainerView = rootView.findViewById(R.id.ll_curve_infoss);
		curveContainer = (LinearLayout) forecastContainerView.findViewById(R.id.ll_temp_curve);
		dayContainer = (LinearLayout) forecastContainerView.findViewById(R.id.day_weather);
		nightContainer = (LinearLayout) forecastContainerView.findViewById(R.id.night_weather);
		tempContainer = (LinearLayout) forecastContainerView.findViewById(R.id.ll_temp_weather);
		tempButtonContainer = (LinearLayout) forecastContainerView.findViewById(R.id.ll_temp_weather_btn);
	}
	
	// 日期为昨天、今天、明天时返回对应名称，否则返回默认名称
	public static String getRelativeDayName(String dateStr, String defaultName) {
		// Unparseable dates fall straight back to the default name.
		Date d1 = CommonUtils.parseDateLoose(dateStr);
		if (d1 == null)
			return defaultName;
		long todayMiddle = TimeUtil.getToday();
		long timezoneOffset = TimeUtil.getTimezoneOffset(dateStr);
		long now = todayMiddle;
		// When now, shifted by the date's zone offset, is still the same day as the reference,
		// only the first ten characters (the date part) are parsed, so dateStr needs at least ten;
		// otherwise the reference itself is shifted by the offset.
		if (TimeUtil.isSameDay(System.currentTimeMillis()+timezoneOffset, todayMiddle)) {
			d1 = CommonUtils.parseDateLoose(dateStr.substring(0, 10));
		} else {
			now += timezoneOffset;
		}
		// diff in [-1 day, 0) gives yesterday, [0, 1 day) gives today, [1 day, 2 days) gives
		// tomorrow, and anything else gives the default; for example, 30 hours ahead gives
		// tomorrow.
		long diff = d1.getTime() - now;

		if (diff < 0) {
			if (diff + DateUtils.DAY_IN_MILLIS >= 0)
				return "昨天";
		}
		else {
			if (diff < DateUtils.DAY_IN_MILLIS)
				return "今天";
			if (diff < DateUtils.DAY_IN_MILLIS * 2)
				return "明天";
		}
		return defaultName;
	}
	
	public static String formatWindGrade(String grade) {
    	if (TextUtils.isEmpty(grade)) {
    		return "";
    	} else if (grade.length() < 3) {
    		return grade;
    	}
    	// A leading two-character comparison word becomes a symbol, e.g. "小于3级" becomes "<3级";
    	// strings shorter than three characters never reach this point.
    	String prefix = grade.substring(0, 2);
    	if (prefix.equals("小于")) {
    		grade = "<" + grade.substring(2);
    	}
    	
    	if (prefix.equals("大于")) {
    		grade = ">" + grade.substring(2);
    	}
    	
    	return grade;
    }
	
	public void setData(CityWeatherPageResult.Response.Result.Items_Type_200 data) {
		this.data = data;
		bindForecast(data);
	}
	
	public void ensureItemViews(int n)
    {    	
    	// Views are rebuilt only when the count changes; with the same count the existing views
    	// and click listeners are reused, and only their contents and tags change.
    	if (n!= dayCount)
    	{
    		dayCount = n;
    		weekLabels = new TextView[n];
    		dayIcons = new ImageView[n];
    		dayIconTexts = new TextView[n];
    		dateTexts = new TextView[n];
    		nightIcons = new ImageView[n];
    		nightInfoTexts = new TextView[n];
    		windTexts = new TextView[n];
    		dayButtons = new Button[n];
    		    		
    		// The containers are emptied first so that the new columns do not append to the old
    		// ones.
    		tempButtonContainer.removeAllViews();
        	dayContainer.removeAllViews();
        	nightContainer.removeAllViews();
    		
	    	for (int i = 0; i < dayCount; i++)
	    	{
	    		View child = inflater.inflate(R.layout.five_day_weather_item, dayContainer, false);
	    		dayContainer.addView(child);
	    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            	params.width = screenWidth / 6;
            	child.setLayoutParams(params);
            	
            	dateTexts[i] = (TextView) child.findViewById(R.id.tvNightDate1);
	    		weekLabels[i] = (TextView)child.findViewById(R.id.weekOneId);
	    		dayIcons[i] = (ImageView)child.findViewById(R.id.imgOne);
	    		dayIconTexts[i] = (TextView)child.findViewById(R.id.icoOneid);
	    		// The day icon is made square, one column wide.
	    		ViewGroup.LayoutParams layoutParams1 = dayIcons[i].getLayoutParams();
	    		layoutParams1.width = itemWidth;
	    		layoutParams1.height = itemWidth;
	    		dayIcons[i].setLayoutParams(layoutParams1);
	    		

	    		child = inflater.inflate(R.layout.five_night_weather_item, nightContainer, false);
	    		nightContainer.addView(child);
	    		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) child.getLayoutParams();
            	params2.width = screenWidth / 6;
            	child.setLayoutParams(params2);
	    		
	    		nightIcons[i] = (ImageView)child.findViewById(R.id.ivNightImage1);
	    		nightInfoTexts[i] = (TextView)child.findViewById(R.id.tvNightInfo1);
	    		windTexts[i] = (TextView)child.findViewById(R.id.tvWind1);
	    		 
	    		Button btn = new Button(context);
	    		// -1 is MATCH_PARENT, so each button fills the row's height at the width of one
	    		// column.
	    		btn.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, -1));
	    		// Columns alternate shading: odd indexes get the light color, even indexes the
	    		// plain one.
	    		if (i % 2 == 1) {
	    			btn.setBackgroundColor(context.getResources().getColor(R.color.days_weather_bg_light_color));
	    		} else {
	    			btn.setBackgroundResource(R.color.days_weather_bg_no_light_color);
	    			
	    		}
	    		tempButtonContainer.addView(btn);
	    		dayButtons[i] = btn;
	    		// A tap on a day's column opens that day's detail, from the act URL bound to the tag.
	    		final int index = i;
	    		btn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				context.startActivity(new Intent(context, WeatherDetailActivity.class)
	    						.putExtra(WeatherDetailActivity.PARAM_ACT, (String) v.getTag()).putExtra("index", index));
	    			}
	    		});
	    	}
    	}
    }
    
    public void bindForecast(CityWeatherPageResult.Response.Result.Items_Type_200 forecast) {
    	// forecast.future must be non-null; with no items the method returns early and leaves the
    	// previous content on screen.
    	ArrayList<CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items> futureItems = forecast.future.items;
    	if (futureItems == null || futureItems.size() == 0)
    	{
    		return;
    	}
    	
    	int dayCount = forecast.future.items.size();
		ensureItemViews(dayCount);
		
    	// success turns true once any earlier day got a real icon; before that, missing days show
    	// the no-data icon and placeholder text, and after it they are hidden but keep their
    	// space.
    	boolean success = false;
		int gray = context.getResources().getColor(R.color.news_item_text_color_hint_new);
		// Column 0 is grayed and column 1 is orange, which assumes at least two items; a
		// single-item forecast throws at weekLabels[1].
		weekLabels[0].setTextColor(gray);
		dateTexts[0].setTextColor(gray);
		dayIconTexts[0].setTextColor(gray);
    	windTexts[0].setTextColor(gray);
    	int orange = Color.parseColor("#FD8E05");
    	weekLabels[1].setTextColor(orange);
    	dateTexts[1].setTextColor(orange);
    	
    	View tempView = null;
    	// The second column's button is repainted a fixed light gray, overriding its alternating
    	// shade.
    	if (tempButtonContainer.getChildCount() > 1) {
    		tempView = tempButtonContainer.getChildAt(1);
    	}
    	if (tempView != null)
    		tempView.setBackgroundColor(Color.parseColor("#F8F8F8"));
    	
		for (int i = 0; i < dayCount; i++) {
			CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items item = forecast.future.items.get(i);
			dayButtons[i].setTag(item.act);
			
			weekLabels[i].setText(getRelativeDayName(item.dateStr, item.dateName));
			String date = item.dateStr;
			// A date starting with yyyy-MM-dd is cut to its MM-dd part, and the dashes become
			// slashes, giving MM/dd; shorter strings only have their dashes replaced.
			if (date.length() >= 10) 
				 date = item.dateStr.substring(5, 10);
			date = date.replace("-", "/");
			dateTexts[i].setText(date);
			if(item.climate==null){//为空时，设置为暂无
				if (!success) {
					dayIconTexts[i].setVisibility(View.VISIBLE);
		    		dayIcons[i].setVisibility(View.VISIBLE);
		    			
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
					dayIcons[i].setImageResource(WeatherConditions.noDataIcon);
					dayIconTexts[i].setText("暂无");
					nightIcons[i].setImageResource(R.drawable.wip_na);
					nightInfoTexts[i].setText("暂无");
				} else {
					dayIconTexts[i].setVisibility(View.INVISIBLE);
					dayIcons[i].setVisibility(View.INVISIBLE);
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
					
				}
			} else {
				try {
					
					String v = item.climate.shortName;
					if (TextUtils.isEmpty(v)) {
						// An empty short name is routed to the same fallback as any exception
						// thrown while reading the climate.
						throw new Exception();
					}
					dayIconTexts[i].setText(v);
					dayIconTexts[i].setVisibility(View.VISIBLE);
					int iconResId = WeatherConditions.getIcon(item.climate.id, false);
					if (iconResId != WeatherConditions.noDataIcon) {
						success = true;
					}
					dayIcons[i].setImageResource(iconResId);
					if (i == 0) {
		    			// ImageView.setAlpha(int) takes 0 to 255, so 50 strongly dims the first
		    			// day's icon.
		    			dayIcons[i].setAlpha(50);
		    		}
					dayIcons[i].setVisibility(View.VISIBLE);
				} catch (Exception e) {
					if (!success) {
						dayIconTexts[i].setVisibility(View.GONE);
						dayIcons[i].setVisibility(View.VISIBLE);
						dayIcons[i].setImageResource(WeatherConditions.noDataIcon);
						dayIconTexts[i].setText("暂无");
					} else {
						dayIconTexts[i].setVisibility(View.GONE);
						dayIcons[i].setVisibility(View.INVISIBLE);
					}
				}
				
				CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Winds wins = item.winds;
				// winds is read outside any try block, so it must be non-null for every item that
				// has a climate.
				String windStrength = formatWindGrade(wins.grade);
				windTexts[i].setText(wins.direction + "\n" + windStrength);
				try {
					CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.NightClimate nightclimate = item.nightClimate;
					String nightTitle = nightclimate.name;
                	    
					if (TextUtils.isEmpty(nightTitle))
						throw new Exception();
					nightInfoTexts[i].setText(nightTitle);
					int nightRes = WeatherConditions.getIconByText(nightTitle, nightclimate.id, true);
					// A result of zero or below means no icon matched, so the night view falls
					// back to the generic no-data drawable.
					if (nightRes <= 0) {
	            		nightRes = R.drawable.wip_na;
	            	}
					nightIcons[i].setImageResource(nightRes);
					if (i == 0) {
		    			nightIcons[i].setAlpha(50);
		    		}
					// The night icon and text are filled but set to GONE, as in every other branch
					// of this loop.
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
					
				} catch (Exception e) {
					if (!success) {
						nightIcons[i].setVisibility(View.GONE);
						nightInfoTexts[i].setVisibility(View.GONE);
						nightIcons[i].setImageResource(R.drawable.wip_na);
						nightInfoTexts[i].setText("暂无");
					} else {
						nightIcons[i].setVisibility(View.GONE);
						nightInfoTexts[i].setVisibility(View.GONE);
					}
				}
			}
		}
    	
    	//温度曲线
    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) curveContainer.getLayoutParams();
    	// The curve spans all columns, e.g. 7 days at 180 px make a 1260 px container.
    	layoutParams.width = itemWidth * dayCount;
    	curveContainer.setLayoutParams(layoutParams);
    	// The curve is built from the data field rather than the forecast argument, so this relies
    	// on setData having stored the same forecast first.
    	curve = new TemperatureCurve(context, data, curveStyle);
    	curveContainer.removeAllViews();
    	curveContainer.addView(curve);
    	// Each bind replaces the previous listener. lastHeight stays 0, so the button row takes the
    	// temperature row's height on every pre-draw once that height is nonzero. Returning true
    	// lets drawing continue.
    	if (preDrawListener != null && curveContainer.getViewTreeObserver().isAlive()) {
    		// isAlive is checked because removing a listener through a dead ViewTreeObserver
    		// throws IllegalStateException.
    		curveContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    	}
    	preDrawListener =
                new ViewTreeObserver.OnPreDrawListener() {
                    public int lastHeight = 0;

                    @Override
                    public boolean onPreDraw() {
                    	if (tempContainer.getHeight() != lastHeight) {
                    		tempButtonContainer.getLayoutParams().height = tempContainer.getHeight();
                    		tempButtonContainer.setVisibility(View.VISIBLE);
                    	}
                        return true;
                    }
                };
    	curveContainer.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
