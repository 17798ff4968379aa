/*
 * Shows the weather for every city managed by CityManager in one ViewPager while building only a
 * single CityWeatherPage. The pager gets a blank placeholder View for each position. The real page
 * is added once, to the container given to the constructor, and is re-bound to whichever city is
 * current. Callers keep currentIndex in step through setCurrentIndex before asking for a reload.
 * updateCity then either starts a background service update or dispatches cached data. Weather
 * results come back through onWeatherResult and reach the page only when they match the current
 * city.
 */
package com.ralrazo.UI.weather;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.weather.NewCityInfo;

import nordaria.city.CityManager;
import nordaria.util4.ViewVisibilityTracker;
import nordaria.weather5.CityInfo;
import nordaria.weather5.WeatherListener;
import nordaria.weather3.CityWeatherPage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the one shared weather page and the index of the city it is showing; pendingView is handed
 * to that page when it is first bound.
 */
public class CityAdapter extends PagerAdapter implements WeatherListener {
    public UIWeatherHomeAty homeActivity;
    public boolean pendingRefresh;
    public boolean suppressAutoSwitch = false;
    public CityWeatherPage weatherHome = null;
    public int currentIndex = 0;
    public ViewGroup container;
    public View pendingView;

    public CityAdapter(UIWeatherHomeAty homeActivity, ViewGroup viewPager) {
        new CopyOnWriteArrayList<>();
        this.homeActivity = homeActivity;
        currentIndex = 0;
        container = viewPager;
    }

    @Override
    public void onWeatherResult(String cityCode, int version, int dataType, int locationType, CityInfo cityInfo, String errorMsg) {
        // Scans every city but delivers to at most one, stopping at the first match. A result is
        // dropped if its code differs or its location type disagrees: an auto-located city expects
        // 2 and any other city expects 0, so a type-0 result for an auto city is ignored.
        for (int i = 0; i < getCount(); i++) {
            NewCityInfo city = CityManager.getInstance().getCityAt(i);
            // Before the pager makes its first page there is none to fill; that page loads itself.
            if (i == currentIndex && weatherHome != null && city != null && TextUtils.equals(city.getCityCode(), cityCode)
                    && locationType == (city.isAutoLocation() ? 2 : 0)) {
                weatherHome.onDataLoaded(version, dataType, cityInfo, errorMsg);
                break;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged discard and recreate all
        // placeholders, so a changed city list is picked up at once.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the placeholder Views returned by instantiateItem, so identity is enough.
        return view == object;
    }

    /**
     * Returns null for any index outside 0 to getCount minus one instead of passing it on to
     * CityManager.
     */
    public NewCityInfo getCityInfo(int position) {
        if (position >= 0 && position < getCount()) {
            return CityManager.getInstance().getCityAt(position);
        }
        return null;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            // Drops visibility tracking for views inside the container before the placeholder
            // leaves it.
            ViewVisibilityTracker.getInstance().removeViewsIn(container);
        }
        container.removeView((View) object);
    }

    /**
     * Runs only for the current index and a non-null city, and needs weatherHome already created.
     * Stale requests from other pages are ignored.
     */
    public void updateCity(NewCityInfo city, int currentIndex) {
        if (this.currentIndex != currentIndex) {
            return;
        }
        if (city == null) {
            return;
        }
        weatherHome.setCityInfo(city);
        NewCityInfo cityInfo = CityManager.getInstance().getCityAt(currentIndex);
        NewCityInfo firstCity = CityManager.getInstance().getCityAt(0);
        // Becomes true only when requestIfExpired accepts a refresh; the service then delivers
        // data later through onWeatherResult.
        boolean dataSynced = false;
        if (cityInfo != null) {
            // Only the city at index 0 can start a service update, and only while
            // suppressAutoSwitch is false. Every other case loads weather through dispatchCity
            // below.
            if (firstCity != null && TextUtils.equals(cityInfo.getCityCode(), firstCity.getCityCode()) && !suppressAutoSwitch) {
                if (homeActivity.cityManager.requestIfExpired(
                        cityInfo.getCityCode(),
                        cityInfo.getCityName(),
                        cityInfo.isAutoLocation() ? 2 : 0)) {
                    dataSynced = true;
                    UpdateWeatherService.startUpdateForCity(homeActivity, cityInfo);
                    weatherHome.onShow();
                    weatherHome.showLoadingState();
                }
            }
        }

        if (!dataSynced)//同步新数据
        {
            homeActivity.cityManager.dispatchCity(cityInfo, weatherHome);
        } else {
            weatherHome.showLoadingState();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Reloads the city at the page's own pageIndex. updateCity does nothing unless that equals
     * currentIndex.
     */
    public void refreshCurrentCity() {
        if (weatherHome != null) {
            NewCityInfo cityInfo = getCityInfo(weatherHome.pageIndex);
            updateCity(cityInfo, weatherHome.pageIndex);
        }
    }

    @Override
    public int getCount() {
        return CityManager.getInstance().getCityCount();
    }

    public void setCurrentIndex(int currentIndex) {
        // Rebinds the shared page and its pageIndex to the new city, but loads no data; a later
        // updateCity or refreshCurrentCity does that.
        this.currentIndex = currentIndex;
        NewCityInfo cityInfo = CityManager.getInstance().getCityAt(currentIndex);
        if (cityInfo != null && weatherHome != null) {
            weatherHome.setCityInfo(cityInfo);
            weatherHome.pageIndex = currentIndex;
        }
    }

    //临时view 记录第一次天气打开的pendingView
    public void setPendingView(View pendingView) {
        this.pendingView = pendingView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //第一次进来是没有创建天气UI的
        boolean needBindCity = false;
        // Only the first call creates, binds and shows the real page, and only that call requests
        // data for its position. Later positions just get placeholders.
        if (weatherHome == null) {
            needBindCity = true;
            weatherHome = new CityWeatherPage(homeActivity);
            //绑定数据
            weatherHome.onViewBound(pendingView);
            weatherHome.showLoadingState();
            View view = weatherHome.getRootView();
            //显示view
            this.container.addView(view);
            weatherHome.pageIndex = position;
        }

        //对天气view UI初始化
        NewCityInfo city = CityManager.getInstance().getCityAt(position);
        if (needBindCity) {
            weatherHome.setCityInfo(city);//数据初始化
            updateCity(city, position);//数据请求
        }
        // Each position gets its own empty view so the pager has something to scroll, while the
        // visible content stays in the single shared page.
        View tempView = new View(container.getContext());
        container.addView(tempView);
        return tempView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public CityWeatherPage getWeatherHome() {
        return weatherHome;
    }

    public NewCityInfo getAutoLocationCity() {
        // Returns the first auto-located city in list order, or null when none is.
        for (int i = 0; i < getCount(); i++) {

            NewCityInfo city = CityManager.getInstance().getCityAt(i);
            if (city.isAutoLocation()) {
                return city;
            }
        }
        return null;
    }

}
