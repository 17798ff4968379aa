/*
 * A full-screen dialog for choosing a city. onCreate binds the layout, wires the listeners and
 * requests hot cities, whose groups fill an expandable list. Typing in the search box drives an
 * online search whose entries fill a second list. The text watcher posts each keyword through
 * searchHandler with a 300 ms delay and cancels any pending message, so only the text left after a
 * pause reaches performSearch; Enter searches at once. A tapped search result goes to selectCity,
 * which informs dismissListener and closes the dialog. A back press first clears an open search,
 * and otherwise refuses to close until CityManager reports a non-default city.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.HotCityRequest.HotCityRequest;
import com.ralrazo.request.HotCityRequest.HotCityRequestParams;
import com.ralrazo.request.HotCityRequest.HotCityResult;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequest;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequestParams;
import com.ralrazo.request.SearchCityListRequest.SearchCityListResult;

import nordaria.activity.InputDismissDialog;
import nordaria.city.CityManager;
import nordaria.debug.DebugConfig;
import nordaria.weather2.HttpToolKit;
import nordaria.helper.ToastUtils;
import nordaria.location.SearchResultAdapter;
import nordaria.adapter.GroupCityAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Uses dismissListener, settings and hideKeyboard, which this class calls but does not declare.
 */
public class UICitySelectDialog extends InputDismissDialog {
    /**
     * Static, so it applies to every instance. When false, performSearch shows the network error
     * entry instead of requesting, even with the network up.
     */
    public static boolean allowOnlineSearch = true;
    public Context context;

    @BindView(R.id.list_view)
    public ExpandableListView listView;
    @BindView(R.id.city_search_list)
    public ListView citySearchList;
    @BindView(R.id.search_edit)
    public EditText searchEdit;
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.title_bar)
    public FrameLayout titleBar;

    /**
     * Delivers delayed keywords to performSearch. Those messages carry searchMessageId, so
     * cancelSearch removes only them.
     */
    public Handler searchHandler;
    public int searchMessageId;
    public boolean searchActive;
    public Display display;

    public GroupCityAdapter cityAdapter;
    /**
     * Is true from onCreate until the first showCityList, which keeps onStart from firing a second
     * hot-city request while the first is pending.
     */
    public boolean initialLoad = false;
    /**
     * Is set only by a successful response with items. Together with initialLoad, it makes a later
     * onStart request again after a failure.
     */
    public boolean hotCityLoaded = false;
    /**
     * Shared with searchAdapter. It is cleared and refilled in place, then the adapter is set
     * again to redraw. Entries without a CityStruct tag are status messages.
     */
    public List<SearchInfo> searchResults;
    public SearchResultAdapter searchAdapter;

    public UICitySelectDialog(Context context, int theme, Display display) {
        super(context, theme);
        this.context = context;
        this.display = display;
        this.searchActive = false;
        this.searchMessageId = 1;
        // The callback returns false, so the handler's own handleMessage also receives the message
        // after performSearch runs.
        this.searchHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String keyword = (String) msg.obj;
                performSearch(keyword);
                return false;
            }
        });
    }

    /**
     * The listener is optional, but the dialog is dismissed in either case.
     */
    public void selectCity(CityStruct city) {
        if (this.dismissListener != null) {
            this.dismissListener.onCitySelected(city);
        }
        dismiss();
    }

    /**
     * Returns true when the back action is consumed. If the search list is showing, it is cleared.
     * Otherwise false lets the dialog close, but only when CityManager has a non-default city;
     * without one, a toast prompt is shown and the dialog stays open.
     */
    public final boolean handleBackPress() {
        if (citySearchList.isShown()) {
            clearSearch();
        } else {
            if (CityManager.getInstance().hasNonDefaultCity()) {
                return false;
            }
            ToastUtils.showToastShort("请添加一个城市");
        }
        return true;
    }

    public final void loadHotCities() {
        HotCityRequestParams params = new HotCityRequestParams();
        new HotCityRequest().requestBackground(params, new HotCityRequest.HotCityOnResponseListener() {
            @Override
            public void onRequestFail(HotCityResult result) {
                Log.d("UICitySelectDialog", result != null ? result.toString() : "onRequestFail");
                // A failure still shows a one-group list holding only the preselected entry, and
                // it clears initialLoad so a later onStart can retry.
                List<Pair<String, List<CityStruct>>> fallbackList = new ArrayList<>();
                List<CityStruct> cities = new ArrayList<>();
                CityStruct autoLocate = new CityStruct("自动定位", "000000000");
                autoLocate.setSelected(true);
                cities.add(autoLocate);
                fallbackList.add(new Pair<>("", cities));
                showCityList(fallbackList);
            }

            @Override
            public void onRequestSuccess(HotCityResult result) {
                // A response missing any level leaves the list and both flags unchanged.
                if (result != null && result.response != null && result.response.result != null && result.response.result.items != null) {
                    hotCityLoaded = true;
                    List<Pair<String, List<CityStruct>>> groups = new ArrayList<>();
                    List<CityStruct> autoCities = new ArrayList<>();
                    CityStruct autoLocate = new CityStruct("自动定位", "000000000");
                    autoLocate.setSelected(true);
                    autoCities.add(autoLocate);
                    groups.add(new Pair<>("", autoCities));

                    // For example, items A with two cities and B with one give three groups: the
                    // untitled first group with one entry, then A with two, then B with one.
                    for (HotCityResult.Response.Result.Items group : result.response.result.items) {
                        List<CityStruct> cities = new ArrayList<>();
                        for (HotCityResult.Response.Result.Items.Cities c : group.cities) {
                            cities.add(new CityStruct(c.name, c.situs));
                        }
                        groups.add(new Pair<>(group.title, cities));
                    }
                    showCityList(groups);
                }
            }
        });
    }

    public final void initServices() {
        new Vector<>();
        new Vector<>();
        settings.getCustomResultDb();
        nordaria.config2.ConfigHelper.getInstance(getContext().getApplicationContext());
        // loadHotCities must run after initView, because its callback writes to the bound
        // listView.
        loadHotCities();
    }

    public void initView() {
        View dialogView = View.inflate(getContext(), R.layout.add_city_view, null);
        setContentView(dialogView);
        // Fills the @BindView fields through the generated binder; bindListeners below depends on
        // them.
        ButterKnife.bind(this, dialogView);
        this.searchResults = new ArrayList();
        this.searchAdapter = new SearchResultAdapter(getContext(), this.searchResults);
        this.searchAdapter.setDisplayFlags(2);
        bindListeners();
    }

    public final void setFullScreenWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        lp.height = -1;
        lp.width = -1;
        getWindow().setAttributes(lp);
    }

    public void showCityList(List<Pair<String, List<CityStruct>>> groups) {
        // Clearing the flag here lets onStart request again whenever hot cities are still not
        // loaded.
        if (initialLoad) {
            initialLoad = false;
        }
        // A new adapter is built on every call. Removing the group indicator and expanding every
        // group makes the list read as one flat list under its headers.
        cityAdapter = new GroupCityAdapter(getContext(), groups, this);
        listView.setAdapter(cityAdapter);
        listView.setGroupIndicator(null);
        for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    public void searchCities(String keyword) {
        SearchCityListRequestParams params = new SearchCityListRequestParams();
        try {
            // Form-encodes the keyword with the default charset, so "new york" becomes "new+york".
            // If encoding throws, the raw keyword is sent.
            keyword = URLEncoder.encode(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setPrefix(keyword);
        new SearchCityListRequest().requestBackground(params, new SearchCityListRequest.SearchCityListOnResponseListener() {
            // Replaces the whole list with one untagged error entry, which onItemClick ignores.
            public void onRequestFail(SearchCityListResult result) {
                Log.d("UICitySelectDialog", result != null ? result.toString() : "onRequestFail");
                SearchInfo errorInfo = new SearchInfo();
                errorInfo.setText("城市搜索数据请求失败，请稍后再试");
                searchResults.clear();
                searchResults.add(errorInfo);
                citySearchList.setAdapter(searchAdapter);
            }

            public void onRequestSuccess(SearchCityListResult result) {
                // Each item becomes a SearchInfo tagged with a CityStruct holding its name and
                // code, which onItemClick hands to selectCity. An incomplete response leaves the
                // loading entry in place.
                if (result != null && result.response != null && result.response.result != null && result.response.result.items != null) {
                    searchResults.clear();
                    for (SearchCityListResult.Response.Result.Items item : result.response.result.items) {
                        CityStruct cityStruct = new CityStruct();
                        cityStruct.setName(item.name);
                        cityStruct.setCode(item.situs);
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.setRecent(false);
                        searchInfo.setText(item.name);
                        searchInfo.setNote(item.descript);
                        searchInfo.setTag(cityStruct);
                        searchResults.add(searchInfo);
                    }
                    citySearchList.setAdapter(searchAdapter);
                }
            }
        });
    }

    public void performSearch(String keyword) {
        // Cancelling first stops a pending delayed search from repeating one that runs now, for
        // example after Enter.
        cancelSearch();
        // Empty text hides the list without touching searchResults.
        if (keyword == null || keyword.length() <= 0) {
            citySearchList.setVisibility(View.GONE);
        } else {
            citySearchList.setVisibility(View.VISIBLE);
            if (!this.searchActive) {
                this.searchActive = true;
            }
            this.searchResults.clear();
            if (HttpToolKit.isNetworkAvailable(this.context) && allowOnlineSearch) {
                SearchInfo loadingInfo = new SearchInfo();
                loadingInfo.setText("正在搜索地点");
                this.searchResults.add(loadingInfo);
                searchCities(keyword);
            } else {
                SearchInfo errorInfo = new SearchInfo();
                errorInfo.setText("网络请求失败，请确认当前网络状态");
                this.searchResults.add(errorInfo);
            }
            // The adapter is set at once, so the loading or error entry appears before any
            // response arrives.
            citySearchList.setAdapter(this.searchAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreate, and initialLoad keeps this from duplicating the request that
        // initServices just made.
        if (!this.initialLoad && !this.hotCityLoaded) {
            loadHotCities();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initServices so the first hot-city request counts as the initial load.
        this.initialLoad = true;
        // The window is sized, then views are bound, then services start, because the hot-city
        // callback needs listView.
        setFullScreenWindow();
        initView();
        initServices();
        setCanceledOnTouchOutside(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 handles a held back key only once. When handleBackPress
        // returns false, default handling closes the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && handleBackPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.back, R.id.search_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // A consumed back press keeps the dialog open; otherwise it is dismissed here
                // directly.
                if (!handleBackPress()) {
                    dismiss();
                    break;
                }
                break;
            case R.id.search_edit:
                // Only records an event; the search itself starts from text changes.
                Analytics.submitEvent(view.getContext(), 7000025);
                break;
        }
    }

    public final void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes through scheduleSearch. Typing "abc" quickly posts and cancels
                // three messages, and only "abc" is searched, 300 ms after the last key.
                scheduleSearch(s.toString());
                DebugConfig.getInstance().onInputText(getContext(), s.toString());
            }
        });

        searchEdit.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) {
                // Reacting only to key-down keeps one Enter press from searching twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch(searchEdit.getText().toString());
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        citySearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                Analytics.submitEvent(view.getContext(), 7000027);
                // The position indexes searchResults, the same list the adapter shows. Loading and
                // error entries have a null tag, so tapping them does nothing.
                CityStruct city = (CityStruct) searchResults.get(position).getTag();
                if (city != null) {
                    selectCity(city);
                }
            }
        });
    }

    public void scheduleSearch(String keyword) {
        cancelSearch();
        // Empty text only cancels; hiding the list is left to clearSearch and performSearch.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Message msg = new Message();
        msg.what = this.searchMessageId;
        msg.obj = keyword;
        // Searches 300 ms after the last text change, unless another change cancels it first.
        this.searchHandler.sendMessageDelayed(msg, 300);
    }

    public void cancelSearch() {
        this.searchHandler.removeMessages(this.searchMessageId);
    }

    @Override
    public void show() {
        // Failures from showing the dialog or applying the background are logged and swallowed.
        try {
            super.show();
            settings.applyBackground(getWindow().getDecorView(), display);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSearch() {
        // Setting empty text triggers the watcher, whose scheduleSearch("") cancels any pending
        // search; the list is hidden here because that call does not hide it.
        searchEdit.setText("");
        citySearchList.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
