/*
 * A ViewPager page (a support Fragment) that shows one day's weather detail: background, city,
 * publish time, temperature, icon, a grid of "feels" entries and an expandable list of life
 * indices. In onCreateView it inflates or reuses the content view and binds widgets. It can also
 * keep the page's top padding in step with an external view. onViewCreated then calls initView.
 * initView shows the cached result from the shared WeatherDetailPagerAdapter for its position, or,
 * if there is none, requests it from a URL built by that adapter, hands it back through
 * OnGetDataListener and renders it with refleshView.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequest;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailRequestParams;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;

import nordaria.callback.Callback;
import nordaria.blur.ImageLoader;
import nordaria.upgrade.WeatherConditions;
import nordaria.calendar.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherDetailPager extends Fragment implements View.OnClickListener {

    /** * 天气背景图 */
    public ImageView background;
    /** * 城市名称 */
    public TextView city;
    /** * 发布时间 */
    public TextView publish;
    /** * 温度 */
    public TextView tvTemp;
    /** * 天气图标 */
    public ImageView iconWeather;
    /** * 天气描述 */
    public TextView tvWeather;
    /** * 体感信息 */
    public GridView gridView;
    /** * 生活指数 */
    public ExpandableListView listView;
    /**
     * Kept across onCreateView calls so the same inflated hierarchy is returned again when the
     * fragment's view is recreated.
     */
    public View mContentView;
    /** * 加载中图标 */
    public ImageView ivLoading;
    /**
     * Its visibility is the sole loading flag read by isLoading, so showing or hiding it changes
     * what showLoadingPage and closeLoadingPage do.
     */
    public LinearLayout loadingLayout;
    /** * 刷新按钮 */
    public RelativeLayout layoutReload;
    public LinearLayout failedLayout;

    private Animation mRotateAnim;
    /**
     * Kept so onDestroyView can remove the exact listener registered on paddingTop in
     * onCreateView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mPaddingListener;

    private WeatherDetailBean mDetailBean = new WeatherDetailBean();
    /**
     * Page index read from the "position" argument in initView; it picks both the cached result
     * and the request URL.
     */
    public int mPosition;
    private WeaterIndexAdapter mWeaterIndexAdapter;
    public View.OnClickListener onReloadListener;
    public Callback mCallback;
    public TextView _tv_date = null;

    public Context _ctx = null;
    public WeatherDetailPagerAdapter weatherDetailPagerAdapter = null;
    public View paddingTop;

    private final SimpleDateFormat TIME_FORMAT_HM = new SimpleDateFormat("HH:mm");
    public OnGetDataListener listener;

    /**
     * Null until refleshView has run successfully; WeatherDetailPagerAdapter.refleshIndex checks
     * for null before notifying it.
     */
    public WeaterIndexAdapter getWeaterIndexAdapter() {
        return mWeaterIndexAdapter;
    }

    /**
     * Must run after onCreateView, because refleshView and the load-state helpers use the bound
     * widgets, and after the adapter has set weatherDetailPagerAdapter and the arguments. Any
     * exception, such as missing arguments, is only printed, leaving the page unrendered.
     */
    private void initView() {
        try {
            mRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.detail_rotate);
            Bundle bundle = getArguments();
            mPosition = bundle.getInt("position");
            CityWeatherDetailResult.Response.Result r = weatherDetailPagerAdapter.getData(mPosition);
            // A null from getData means no cached result, either because the slot is empty or
            // because the position is outside the adapter's page list, so the day is fetched.
            if (r == null) {
                CityWeatherDetailRequestParams params = new CityWeatherDetailRequestParams();
                CityWeatherDetailRequest detailRequest = new CityWeatherDetailRequest();
                detailRequest.setUrl(weatherDetailPagerAdapter.createActUrl(mPosition));
                detailRequest.requestBackground(params, new CityWeatherDetailRequest.CityWeatherDetailOnResponseListener() {
                    @Override
                    public void onRequestFail(CityWeatherDetailResult responseObj) {
                        showLoadFailed();
                    }
    
                    @Override
                    public void onRequestSuccess(CityWeatherDetailResult responseObj) {
                        try {
                            if (responseObj != null && responseObj.response != null && //
                                    responseObj.response.result != null) {
                                // The result is handed to the listener before rendering; the
                                // adapter's listener stores it only if the slot is still empty, so
                                // a later page for this position can use the cache instead of
                                // requesting again.
                                if (listener != null) {
                                    listener.saveData(mPosition, responseObj.response.result);
                                }
                                refleshView(responseObj.response.result);
                            }
                            // closeLoadingPage only changes anything while the loading layout is
                            // visible, so calling it when nothing is loading leaves the views as
                            // they are.
                            closeLoadingPage();
                            refleshView(responseObj.response.result);
                        } catch (Exception e) {
                            showLoadFailed();
                        }
                    }
    
                });
            } else {
                refleshView(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner and swaps the loading layout for the failed layout; the reload area inside
     * that layout forwards its taps through onClick.
     */
    private void showLoadFailed() {
        ivLoading.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Guarded by isLoading, so a second call does not restart the rotation while it is already
     * running.
     */
    private void showLoadingPage() {
        if (!isLoading()) {
            loadingLayout.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
            ivLoading.clearAnimation();
            ivLoading.startAnimation(mRotateAnim);
        }
    }

    private void closeLoadingPage() {
        if (isLoading()) {
            ivLoading.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every view from one result. Any missing field throws, and the exception is printed,
     * leaving the remaining views as they were. The "feels" grid adapter reads result.feels
     * directly, so its count and items follow that list.
     */
    private void refleshView(CityWeatherDetailResult.Response.Result result) {
        try {
            // set background
            int weather_detail_bg = WeatherConditions.getFallbackIcon(true, result.weather.code);
            ImageLoader loader = ImageLoader.withView(background);
            loader.setTransform(225);
            loader.setResourceId(weather_detail_bg);
            loader.into(background);

            final LayoutInflater inflater = (LayoutInflater)
                    _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (!TextUtils.isEmpty(result.situsName)) {
                city.setVisibility(View.VISIBLE);
                city.setText(result.situsName);
            } else {
                city.setVisibility(View.GONE);
            }
            // Publish text fallback: the ready-made publish string if present, else publisher
            // followed by pubTime formatted as HH:mm and "发布". For example, publisher "X" with a
            // time of 08:30 gives "X08:30发布". If neither is available, the view is hidden.
            if (!TextUtils.isEmpty(result.weather.publish)) {
                publish.setText(result.weather.publish);
            } else if (!TextUtils.isEmpty(result.weather.publisher) && !TextUtils.isEmpty(result.weather.pubTime)) {
                Date d = CommonUtils.parseIsoDateTime(result.weather.pubTime);
                publish.setText(result.weather.publisher + TIME_FORMAT_HM.format(d) + "发布");
            } else {
                publish.setVisibility(View.GONE);
            }

            tvTemp.setText(result.weather.temperature);
            tvWeather.setText(result.weather.text);
            int icon = WeatherConditions.getIcon(result.weather.code, false);
            iconWeather.setImageResource(icon);

            gridView.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        // Rows are inflated once per recycled view and then only rebound, so title
                        // and text are always overwritten for the current position.
                        convertView = inflater.inflate(R.layout.item_detail_feels_grid_item, null);
                    }
                    CityWeatherDetailResult.Response.Result.Feels feels = (CityWeatherDetailResult.Response.Result.Feels) getItem(position);
                    TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
                    TextView tvText = (TextView) convertView.findViewById(R.id.text);
                    tvTitle.setText(feels.title);
                    tvText.setText(feels.text);
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return result.feels.get(position);
                }

                @Override
                public int getCount() {
                    return result.feels.size();
                }
            });
            mWeaterIndexAdapter = new WeaterIndexAdapter(_ctx, result.indices.items,
                    weatherDetailPagerAdapter);
            // insertFavoriteData runs before the adapter is attached, so the list's first layout
            // already includes the inserted data.
            mWeaterIndexAdapter.insertFavoriteData();
            listView.setAdapter(mWeaterIndexAdapter);

            // With the indicator removed and every group expanded, the index list reads as flat
            // sections, not collapsible groups.
            listView.setGroupIndicator(null);
            for (int i = 0; i < mWeaterIndexAdapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }

            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Reload taps are wired only after a render attempt, so onClick forwards to
            // onReloadListener only from then on.
            layoutReload.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs onCreateView to have bound loadingLayout, otherwise it throws.
     */
    public boolean isLoading() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (onReloadListener != null) {
            onReloadListener.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.weather_detail_pager, null);
        }

        final RelativeLayout container_layout = (RelativeLayout) mContentView.findViewById(R.id.container_layout);
        if (paddingTop != null) {
            mPaddingListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every global layout pass, so the container's top padding always
                    // equals paddingTop's current bottom edge, even as that view changes size or
                    // position.
                    container_layout.setPadding(0, paddingTop.getBottom(), 0, 0);
                }
            };
            // Registered on each view creation and removed in onDestroyView, so recreated views do
            // not pile up listeners.
            paddingTop.getViewTreeObserver().addOnGlobalLayoutListener(mPaddingListener);
        }

        // Looked up early so the header can be added before the other fields are bound. The
        // header-count check stops a reused content view from receiving a second header.
        listView = (ExpandableListView) mContentView.findViewById(R.id.list_view);
        final View header = inflater.inflate(R.layout.weather_detail_pager_header, null, false);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(header);
        }

        background = (ImageView) mContentView.findViewById(R.id.iv_background);// 天气背景图
        city = (TextView) mContentView.findViewById(R.id.city);// 城市名称
        publish = (TextView) mContentView.findViewById(R.id.publish);// 发布时间
        tvTemp = (TextView) mContentView.findViewById(R.id.tv_temp);// 温度
        iconWeather = (ImageView) mContentView.findViewById(R.id.icon_weather);// 天气图标
        tvWeather = (TextView) mContentView.findViewById(R.id.tv_weather);//天气描述
        gridView = (GridView) mContentView.findViewById(R.id.grid_view);// 体感信息
        listView = (ExpandableListView) mContentView.findViewById(R.id.list_view);//生活指数
        ivLoading = (ImageView) mContentView.findViewById(R.id.iv_loading);// 加载中图标
        loadingLayout = (LinearLayout) mContentView.findViewById(R.id.loading_layout);

        layoutReload = (RelativeLayout) mContentView.findViewById(R.id.layoutReload);
        failedLayout = (LinearLayout) mContentView.findViewById(R.id.failed_layout);

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        if (paddingTop != null && mPaddingListener != null) {
            paddingTop.getViewTreeObserver().removeGlobalOnLayoutListener(mPaddingListener);
            mPaddingListener = null;
        }
        super.onDestroyView();
    }

    public interface OnGetDataListener {
        void saveData(int mPosition, CityWeatherDetailResult.Response.Result result);
    }

    /**
     * Must be set before initView runs, or a fetched result is rendered but never cached.
     */
    public void setOnGetDataLister(OnGetDataListener listener) {
        this.listener = listener;
    }
}
