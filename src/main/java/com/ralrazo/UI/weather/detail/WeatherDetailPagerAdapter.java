/*
 * Provides the tabbed pager that backs the day-by-day weather detail screen. Tabs come from a list
 * of daily items, and pages from a list of cached results indexed by the same position. setData
 * must be called first: it supplies both lists, the base request URL and the view whose bottom
 * edge offsets each page. Each WeatherDetailPager page it creates gets shared listeners and a
 * back-reference, asks getData for a cached result, and falls back to a URL from createActUrl.
 * Fetched results are written back into the page list.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult.Response.Result;

import nordaria.callback.Callback;
import nordaria.upgrade.WeatherConditions;
import nordaria.calendar.CommonUtils;
import nordaria.calendar.LunarCalendar;
import nordaria.tab.TabPagerAdapter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeatherDetailPagerAdapter extends TabPagerAdapter.PageAdapter {
    private List<Result.Daily.Items> mTabItemData;
    private List<Result> mPageData;
    /**
     * Index 1 is today, because getViewForTab labels position 0 as yesterday and position 1 as
     * today.
     */
    private int mSelectedPosition = 1; // 默认选择今日
    private View paddingTop;
    public View.OnClickListener onReloadListener;
    public Callback mCallback;
    public TextView _tv_date = null;

    public Context _ctx = null;

    private final SimpleDateFormat DATE_FORMAT_MD = new SimpleDateFormat("M.d");    

    public WeatherDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mTabItemData != null ? mTabItemData.size() : 0;
    }

    /**
     * Returns null for positions outside the page list as well as for empty slots, and initView
     * treats both as a reason to fetch.
     */
    public Result getData(int position) {
        if (position >= 0 && position < mPageData.size()) {
            return mPageData.get(position);
        }
        return null;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        WeatherDetailPager fragment = new WeatherDetailPager();
        fragment.onReloadListener = onReloadListener;
        fragment.mCallback = mCallback;
        fragment._tv_date = _tv_date;
        fragment._ctx = _ctx;
        fragment.weatherDetailPagerAdapter = this;
        fragment.paddingTop = paddingTop;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        fragment.setOnGetDataLister(new WeatherDetailPager.OnGetDataListener() {
            @Override
            public void saveData(int mPosition,
                    CityWeatherDetailResult.Response.Result result) {
                // Fills the slot only while it is empty, so an existing cached result is never
                // overwritten. The list must already have an entry at that index.
                if(mPageData.get(mPosition) == null){
                    mPageData.set(mPosition, result);
                }
            }
        });
        
        return fragment;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.weather_tab_item, parent, false);
            // Each tab is a fixed 50dp wide, with height wrapping its two lines of text and the
            // icon.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPxByDensity(
                    _ctx, 50), ViewGroup.LayoutParams.WRAP_CONTENT));
                    
        }
        Result.Daily.Items item = mTabItemData.get(position);
        Date d = CommonUtils.parseShortDate(item.date);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_week);
        // Label is a fixed word for positions 0 and 1 and the weekday for later days, then a
        // newline and the date as M.d; for example, a date of March 5 gives "...\n3.5". The
        // weather icon sits below the text.
        String week = position == 0 ? "昨天" : position == 1 ? "今天" : LunarCalendar.weekdayOf(d);
        tv.setText(week + "\n" + DATE_FORMAT_MD.format(d));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, WeatherConditions.getIcon(item.code, false));
        return convertView;
    }

    public void setData(String actUrl, List<Result.Daily.Items> tabItemData,
            List<Result> pageData, View paddingTop) {
        // If either list is null the call is ignored entirely, and the URL, padding view and lists
        // from any earlier call are kept.
        if (tabItemData == null || pageData == null) {
            return;
        }
        this.actUrl = actUrl;
        this.paddingTop = paddingTop;
        this.mTabItemData = tabItemData;
        this.mPageData = pageData;
    }

    /**
     * 天气详情切换页面刷新生活指数
     */
    public void refleshIndex(){
        // Pages that do not exist or have not rendered their index list are skipped.
        for (int i = 0; i < getCount(); i++) {
            WeatherDetailPager page = (WeatherDetailPager) getExitFragment(i);
            if(page != null && page.getWeaterIndexAdapter() != null){
                page.getWeaterIndexAdapter().notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    private String actUrl;

    /**
     * Sets the date query parameter to the URL-encoded date of the given tab. Examples with date
     * D: "a?date=old&x=2" becomes "a?date=D&x=2", "a" becomes "a?date=D", and "a?x=2" becomes
     * "a?x=2&date=D".
     */
    public String createActUrl(int position) {
        String dateParameter = "date=" + URLEncoder.encode(getDateTime(position));
        int beginIndex = actUrl.indexOf("date=");
        StringBuilder sb = new StringBuilder(actUrl);
        if (beginIndex != -1) {
            int endIndex = actUrl.indexOf('&', beginIndex);
            endIndex = endIndex != -1 ? endIndex : actUrl.length();
            sb.replace(beginIndex, endIndex, dateParameter);
        } else {
            if (sb.indexOf("?") == -1) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(dateParameter);
        }
        return sb.toString();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    private String getDateTime(int position) {
        if (position < 0 || position >= mTabItemData.size()) {
            return null;
        }
        return mTabItemData.get(position).date;
    }
}
