/*
 * Runs the city-management screen of the weather feature: a draggable list of saved cities with
 * cached weather, a date header for today and the next five days, and a dialog for adding cities.
 * The list always reads from the CityManager singleton, while CityWeatherCache loads per-city
 * weather and reports back through onLoaded and onFailed. A broadcast receiver feeds auto-location
 * progress into onLocationStateChanged, which can trigger permission prompts, weather loads or
 * automatic navigation. Edits set cityDataDirty, which makes onStop hand the city list as JSON to
 * the time service and makes finish mark the weather database as refreshed.
 */
package com.ralrazo.UI;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.adapter.CityManagerAdapterV2;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.UI.weather.view.CityHeaderDayItemView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.weather.NewCityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import nordaria.cityweather.CityWeatherCache;
import nordaria.calendar.LunarCalendar;
import nordaria.city.CityManager;
import nordaria.config2.ConfigHelper;
import nordaria.dialog.AlertDialog;
import nordaria.dialog.HintDialog;
import nordaria.helper.DialogHelper;
import nordaria.helper.PermissionHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.location.CitySelectionListener;
import nordaria.location.WeatherDbManager;
import nordaria.navigation.NavigationHelper;
import nordaria.remind.RemindCity;
import nordaria.remind.RemindCityManager;
import nordaria.service.TimeServiceHelper;
import nordaria.upgrade.GpsPreferences;
import nordaria.upgrade.GpsSettings;
import nordaria.util.LocationUtils;
import nordaria.util.PushTokenHelper;
import nordaria.weather5.PrefsCache;
import nordaria.weather5.WeatherFetchTask;
import nordaria.weather5.WeatherManager;
import nordaria.weather2.HttpToolKit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Acts as its own listener for clicks, dialog dismissal, city selection, list drag and item
 * clicks, weather-cache results and the adapter's reminder check, so all UI callbacks meet in one
 * instance and share the fields below.
 */
public class UIWeatherSetAty extends UIBaseAty implements View.OnClickListener, DialogInterface.OnDismissListener, CitySelectionListener, OnItemDragListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, CityWeatherCache.Callback, CityManagerAdapterV2.ReminderChecker {
    /**
     * Static, so it is shared by all instances; once true, addCity and selectCityAndFinish do
     * nothing until initData or onNewIntent clears it, which stops a second selection from opening
     * the home screen twice.
     */
    public static boolean cityChosen = false;
    public WeatherDbManager cityManager = null;
    public CityManagerAdapterV2 cityAdapter;

    public View backButton;
    public TextView editButton;

    public RecyclerView cityRecyclerView;
    public ItemTouchHelper itemTouchHelper;

    /**
     * Set by markDataDirty after any add, delete, reorder or auto-location change; onStop and
     * finish read it to decide whether to persist and flag a refresh.
     */
    public boolean cityDataDirty = false;

    public View cityHeaderView;

    /**
     * Holds the reminder city as an auto flag plus a city code; it is written back through
     * RemindCityManager.applyCity when edit mode ends and in onDestroy.
     */
    public RemindCity locationCityState;
    public View locationHeaderView;

    /**
     * Keeps checkLocationAndLocate from stacking a second location-services dialog while one is
     * open; both dialog buttons clear it.
     */
    public boolean locationDialogShown = false;

    /**
     * Guards against a repeated delete tap while one delete is running; deleteCityHolder always
     * clears it when done.
     */
    public boolean deleteInProgress = false;
    public ConfigHelper prefs;

    public CityWeatherCache weatherCache;

    public UICitySelectDialog addCityDialog;

    /**
     * True only on the first launch of this screen, because onCreate reads the setting (default
     * true) and then stores false; onNewIntent also clears it.
     */
    public boolean locationPending = false;
    /**
     * When false, the next state-5 broadcast skips checkLocationAndLocate; a location broadcast
     * with state 5, 3 or 4 sets it back to true after that check has run.
     */
    public boolean promptLocation = true;

    /**
     * True from showAddCityDialog until onDismiss; while set, selectCityAndFinish ignores requests
     * so the screen does not close under the open dialog.
     */
    public boolean dialogShowing = false;

    /**
     * Makes unregisterLocationReceiver run unregisterReceiver at most once even if called
     * repeatedly.
     */
    public volatile Boolean receiverUnregistered = false;

    /**
     * Set when a permission is granted or the location settings screen is opened; onStart then
     * resets to auto-location on return and clears it.
     */
    public boolean needsRefresh = false;

    public GpsSettings permissionHelper = null;

    /**
     * City codes whose first successful weather load should select that city and close the screen;
     * filled by addCity for manual cities and by state-3 broadcasts for the auto city.
     */
    public HashSet<String> pendingCityCodes = new HashSet();

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; initHeaderDates adds multiples of it to the current
     * time to reach the next five days.
     */
    public static long ONE_DAY_MILLIS = 24 * 60 * 60

            * 1000;

    /**
     * Builds an intent whose action makes onAttachedToWindow open the add-city dialog straight
     * away.
     */
    public static Intent createManualChooseIntent(Context context) {
        Intent intent = new Intent(context, UIWeatherSetAty.class);
        intent.setAction("KEY_CHOOSE_CITY_MANUAL");
        return intent;
    }

    /**
     * Callback for location permission requests: a grant only defers work to onStart through
     * needsRefresh, while a denial resets to the auto-location city at once.
     */
    public class PermissionResultCallback implements PermissionHelper.PermissionCallback {
        @Override
        public void onGranted() {
            needsRefresh = true;
        }

        @Override
        public void onDenied() {
            resetAndDismissDialog();
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Callback for the first-launch location rationale: a denial still falls back to the
     * auto-location city, and cancelling opens the manual add-city dialog instead.
     */
    public class CityLoadCallback implements PermissionHelper.PermissionCallback {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
            resetToAutoLocation();
        }

        @Override
        public void onCancel() {
            showAddCityDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weatherset);
        disableViewEffect(R.id.title_bar);

        Analytics.submitEvent(this, 130003);
        Analytics.submitEvent(this, 7000022);
        initViews();

        // The receiver is registered here and released in onDestroy through
        // unregisterLocationReceiver, so location broadcasts only arrive while the activity
        // exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
        registerReceiver(locationStateReceiver, filter);
        receiverUnregistered = false;

        onTitleUpdate("CitySetting");
        Reporter.getInstance().reportAction("W107");
        // Reads and then clears the first-launch flag, so the location rationale in
        // onAttachedToWindow can appear only on the first visit.
        locationPending = SettingsPrefs.getSettingBoolean(PermissionHelper.cityActivityShownKey, true);
        SettingsPrefs.putSettingBoolean(PermissionHelper.cityActivityShownKey, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // needsRefresh is set before the user leaves for a permission or settings screen, so this
        // reset runs when they come back.
        if (needsRefresh) {
            resetAndDismissDialog();
        }

        needsRefresh = false;
    }

    public final void resetAndDismissDialog() {
        // Clearing promptLocation first keeps the state-5 broadcast that follows the new location
        // attempt from prompting again right away.
        promptLocation = false;
        resetToAutoLocation();
        dismissCityDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        cityChosen = false;
        locationPending = false;
    }

    /**
     * initData must run before initHeaderDates and before any list refresh, because it creates
     * cityAdapter and weatherCache, which later methods use without null checks.
     */
    public void initViews() {
        backButton = findViewById(R.id.weathersetbackId);
        backButton.setOnClickListener(this);
        findViewById(R.id.city_add_bar).setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.iv_weather_edit);
        editButton.setOnClickListener(this);

        permissionHelper = new GpsPreferences(this);
        initData();
        initHeaderDates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made on other screens show up when the user returns.
        reloadCityList();
    }

    public BroadcastReceiver locationStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A missing cityCode ends handling; a missing state extra is read as 1. Any
                // exception is caught, so a malformed broadcast cannot crash the activity.
                if (action.equals("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE")) {
                    String cityCode = intent.getStringExtra("cityCode");
                    if (TextUtils.isEmpty(cityCode)) return;
                    int locationState = intent.getIntExtra(
                            "state", 1);
                    onLocationStateChanged(cityCode, locationState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void reloadCityList() {
        refreshWeatherList();
    }

    public final void refreshWeatherList() {
        // The cache is asked to load every city before the adapter gets the new list; its results
        // come back later through onLoaded or onFailed.
        weatherCache.loadAllCities();
        refreshAdapterData();
    }

    @Override
    public void onDestroy() {
        // Each cleanup step is inside one try, so a failure skips the remaining steps but
        // super.onDestroy is still reached.
        try {
            unregisterLocationReceiver();
            RemindCityManager.applyCity(locationCityState);
            dismissCityDialog();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public final void unregisterLocationReceiver() {
        try {
            synchronized (receiverUnregistered) {
                if (!receiverUnregistered.booleanValue()) {
                    unregisterReceiver(locationStateReceiver);
                    receiverUnregistered = true;
                }
            }
        } catch (Exception e) {
            Log.e("xxx", e.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        saveCityListOnStop();
    }

    public final void saveCityListOnStop() {
        // Only a dirty list is sent; the service receives the whole list as JSON from CityManager,
        // not just the changes.
        if (cityDataDirty) {
            Log.e("xxx", "8888");
            TimeServiceHelper.startTimeServiceWithAction(this, CityManager.getInstance().getCitiesJson());
        }
    }

    public final void refreshAdapterData() {
        // Also refreshes the auto-location header, because the header depends on whether an
        // auto-location city exists.
        cityAdapter.setNewData(CityManager.getInstance().getCities());
        updateEmptyHint();
    }

    @Override
    public void finish() {
        if (cityDataDirty) {
            cityManager.setRefreshed(true);
        }
        super.finish();
    }

    public final void checkPendingUpdate() {
        CityManager cityManager = CityManager.getInstance();
        // Drops the auto-location entries when CityManager reports the auto-location city as
        // empty, then redraws and marks the list dirty so the removal is persisted.
        if (cityManager.isEmptyAutoLocation(cityManager.getAutoLocationCity())) {
            cityManager.removeAutoLocationCities();
            refreshAdapterData();
            markDataDirty();
        }
    }

    @Override
    public void onBackPressed() {
        // handleBack returns false when it consumed the press (leaving edit mode or showing the
        // rationale), so super.onBackPressed runs only after handleBack has called finish.
        if (!handleBack()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weathersetbackId:
                handleBack();
                break;

            case R.id.city_add_bar:
                Analytics.submitEvent(this, 7000024);
                // At most 20 cities: with 19 saved the dialog opens, with 20 only the limit toast
                // appears.
                if (CityManager.getInstance().getCityCount() < 20) {
                    showAddCityDialog();
                    Analytics.submitEvent(this, 150206);
                } else {
                    ToastUtils.makeToast(this, R.string.maxcount_city_tip, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_weather_edit:
                // The same button toggles edit mode; its label is switched by setEditMode through
                // updateEditButtonText.
                if (!cityAdapter.isEditMode()) {
                    Analytics.submitEvent(UIWeatherSetAty.this, 7000023);
                    setEditMode(true);
                    Analytics.submitEvent(this, 150207);
                } else {
                    setEditMode(false);
                }
                break;
        }
    }

    /**
     * Returns true only when the screen is finishing. At least one non-default city is required to
     * leave; otherwise the user is told to add a city or grant location access.
     */
    public final boolean handleBack() {
        if (cityAdapter.isEditMode()) {
            setEditMode(false);
            return false;
        }

        if (!CityManager.getInstance().hasNonDefaultCity()) {
            showLocationRationale();
            return false;
        }
        finish();
        return true;
    }

    public final void showLocationRationale() {
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission helper appends rationale text for each listed permission after the fixed
        // message, so the dialog text changes with the permissions passed in.
        SpannableString message = permissionHelper.buildRationaleText(this, "抱歉！至少需要添加一个城市，才能正常使用。您还可以根据下方提示开启定位权限：\n\n", permissions);
        AlertDialog dialog = new AlertDialog(this);
        dialog.create();
        dialog.setTitle("提醒");
        dialog.setMessage(message);
        dialog.setMessageAlignLeft();
        dialog.setPositiveButtonSpan(permissionHelper.getOpenSettingsLabel(), (v) -> requestLocationPermission(permissionHelper, v));
        dialog.setNegativeButton("添加城市", (v) -> onAddCityClick(v));
        dialog.show();
    }

    private void requestLocationPermission(PermissionHelper permissionHelper, View v) {
        PermissionHelper.PermissionCallback permissionCallback = new PermissionResultCallback();
        // Fine and coarse location are requested together; the PermissionResultCallback decides
        // whether the auto-location reset happens now or after onStart.
        permissionHelper.requestPermissionsWithCallback(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                v.getContext(),
                permissionCallback);
    }

    private void onAddCityClick(View v) {
        showAddCityDialog();
    }

    public void setEditMode(boolean enabled) {
        if (enabled) {
            // Edit mode is only entered with at least one city; hasCities shows a toast otherwise.
            // The date header is hidden while editing and drag is enabled through the drag handle
            // view.
            if (hasCities()) {
                cityAdapter.setEditMode(true);
                cityAdapter.enableDragItem(itemTouchHelper, R.id.iv_drag, false);
                cityHeaderView.setVisibility(View.GONE);
            }
        } else {
            // Leaving edit mode writes the reminder city back, because deletes and reminder taps
            // during editing only change locationCityState in memory.
            RemindCityManager.applyCity(locationCityState);
            cityAdapter.setEditMode(false);
            cityAdapter.disableDragItem();
            cityHeaderView.setVisibility(View.VISIBLE);
        }
        updateEditButtonText(enabled);
        updateEmptyHint();
    }

    public final boolean hasCities() {
        int cityCount = CityManager.getInstance().getCityCount();
        if (cityCount < 1) {
            ToastUtils.makeToast(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final void updateEditButtonText(boolean editing) {
        editButton.setText(editing ? R.string.finish_text : R.string.edit_text);
    }

    public final void showAddCityDialog() {
        // The dialog is built once and reused; later calls only show it again and clear the
        // previous search text.
        if (addCityDialog == null) {
            addCityDialog = new UICitySelectDialog(this,
                    R.style.dialog, getWindowManager().getDefaultDisplay());
            addCityDialog.setContentView(R.layout.add_city_view);
            addCityDialog.setOnDismissListener(this);
            addCityDialog.setDismissListener(this);
            addCityDialog.setCanceledOnTouchOutside(false);
            addCityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            addCityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Set before show so selectCityAndFinish is blocked for the whole time the dialog is open.
        dialogShowing = true;
        addCityDialog.show();
        addCityDialog.clearSearch();
    }

    public final void dismissCityDialog() {
        if (addCityDialog != null && addCityDialog.isShowing()) {
            addCityDialog.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Read once, so both branches below see the same city count.
        final boolean emptyCities = CityManager.getInstance().getCityCount() == 0;
        // First launch with network and no cities shows the location rationale. Otherwise, because
        // && binds tighter than ||, the dialog opens when the intent carries the manual-choose
        // action or when there are no cities, for example when the list is empty but the network
        // is down.
        if (HttpToolKit.isNetworkAvailable(this) && locationPending && emptyCities) {
            promptLocation = false;
            PermissionHelper permissionHelper = PermissionHelper.getInstance();
            permissionHelper.showLocationRationale(this, new CityLoadCallback());
        } else if (getIntent() != null && TextUtils.equals(getIntent().getAction(), "KEY_CHOOSE_CITY_MANUAL") || emptyCities) {
            showAddCityDialog();
        }
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        dialogShowing = false;
    }

    @Override
    public void onCitySelected(CityStruct cityInfo) {
        NewCityInfo city = new NewCityInfo();
        city.setCityCode(cityInfo.getCode());
        city.setCityName(cityInfo.getName());
        // "000000000" is the code of the auto-location city
        city.setAutoLocation(cityInfo.getCode().equals("000000000"));
        if (city.isAutoLocation()) {
            if (HttpToolKit.isNetworkAvailable(this)) {
                city.setLocationState(1);
            } else {
                city.setLocationState(5);
                DialogHelper.showMessage(this, R.string.please_connect_network);
            }
        } else {
            city.setLocationState(0);
        }
        addCity(city);
    }

    public void addCity(NewCityInfo cityInfo) {
        CityManager manager = CityManager.getInstance();
        // The checks run in order: a selection already made skips everything, validateNewCity
        // shows its own toast on rejection, and CityManager is changed only after both pass.
        if (!cityChosen && validateNewCity(cityInfo) && manager.addCity(cityInfo)) {
            refreshWeatherList();
            markDataDirty();

            Analytics.submitEvent(this, 150200, "" + cityInfo.getCityName());
            // The home screen is pointed at the last list position; for example with three cities
            // after the add, index 2 is passed.
            int lastCityIndex = manager.getCityCount() - 1;
            openWeatherHome(lastCityIndex);

            // The auto-location city syncs through the service when online; a manual city is
            // queued so onLoaded can open it once its weather arrives.
            if (cityInfo.isAutoLocation()) {
                if (HttpToolKit.isNetworkAvailable(this)) {
                    UpdateWeatherService.startCitySync(this, cityInfo);
                }
            } else {
                pendingCityCodes.add(cityInfo.getCityCode());
            }
        }
    }

    public void openWeatherHome(int index) {
        UIWeatherHomeAty.selectCity(index);
    }

    public void selectCityAndFinish(int index) {
        if (dialogShowing) {
            return;
        }

        if (cityChosen) {
            return;
        }

        cityChosen = true;
        openWeatherHome(index);
        Log.e("position", index + "");
        finish();
    }

    /**
     * Rejects three cases with a toast each: a null city or empty code, a code that is already
     * saved, and a second auto-location city when one exists.
     */
    public final boolean validateNewCity(NewCityInfo info) {
        if (info == null || TextUtils.isEmpty(info.getCityCode())) {
            ToastUtils.makeToast(this, "城市添加失败", Toast.LENGTH_SHORT).show();
            return false;
        } else if (CityManager.getInstance().findCity(info.getCityCode()) != null) {
            ToastUtils.makeToast(this, info.getCityName() + "已添加！", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean autoLocation = CityManager.getInstance().getAutoLocationCity() != null;
        if (autoLocation && info.isAutoLocation()) {
            ToastUtils.makeToast(this, "只能添加一个自动定位城市", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                 RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        saveOrderAfterDrag();
    }

    public final void saveOrderAfterDrag() {
        // CityManager rebuilds its sort indexes from the order left by the drag; marking dirty
        // makes onStop persist it.
        CityManager.getInstance().updateSortIndexes();
        markDataDirty();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
        if (view.getId() == R.id.iv_delete) {
            // The holder comes from a view tag set by the adapter, so the position is looked up at
            // tap time instead of relying on the pos argument.
            if (deleteInProgress) return;
            deleteInProgress = true;
            deleteCityHolder((BaseViewHolder) view.getTag(R.id.CityManagerAdapter_viewholder));
        } else if (view.getId() == R.id.retry_btn) {
            retryLocation(pos);
        } else if (view.getId() == R.id.iv_reminder_city) {
            toggleReminder(pos);
        }
    }

    public final void deleteCityHolder(BaseViewHolder vh) {
        int index = cityAdapter.getViewHolderPosition(vh);
        // NO_POSITION means the row is already detached or being removed, so nothing is deleted.
        if (index != RecyclerView.NO_POSITION && canDeleteCity(index)) {
            deleteCityAt(index);
        }
        deleteInProgress = false;
    }

    public void deleteCityAt(int index) {
        NewCityInfo city = CityManager.getInstance().getCityAt(index);
        if (city == null) {
            return;
        }
        // The city's cached weather is cleared from both preference entries and from
        // WeatherManager before the city itself is removed.
        PrefsCache.removeValue(this, city.getCityCode());
        PrefsCache.removeValue(this, city.getCityCode() + WeatherFetchTask.CACHE_DATE_SUFFIX);
        WeatherManager.getInstance(this).removeCache(city.getCityCode());
        // Compared before removal: when the first city is deleted, the home screen is reset to
        // index 0.
        boolean startOver = TextUtils.equals(city.getCityCode(), CityManager.getInstance().getCityCodeAt(0));
        if (startOver) {
            openWeatherHome(0);
        }
        // Deleting the auto-location city also starts a service refresh and clears the stored
        // location city info.
        if (city.isAutoLocation()) {
            UpdateWeatherService.startRefresh(this);
            prefs.putString("location_city_info", null);
        }
        CityManager.getInstance().removeCity(city.getCityCode());
        refreshAdapterData();
        markDataDirty();
        if (CityManager.getInstance().getCityCount() == 0) {
            locationCityState = null;
            if (cityAdapter.isEditMode()) {
                setEditMode(false);
            }
        } else {
            // locationCityState still refers to the deleted city here, so if it was the reminder
            // city the reminder moves to whichever city is now first.
            if (isReminder(city)) {
                toggleReminder(0);
            }
        }
    }

    public boolean canDeleteCity(int pos) {
        // Refuses to delete the last remaining city, so at least one city always stays.
        if (CityManager.getInstance().getCityCount() > 1) {
            return true;
        } else {
            ToastUtils.makeToast(this, "至少保留一个城市", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // A tap is ignored until that city's weather has loaded, so the user cannot open a city
        // that has nothing to show.
        CityWeatherData data = weatherCache.getWeatherData(CityManager.getInstance().getCityAt(pos).getCityCode());
        if (data == null || data.getWeatherInfo() == null) {
            return;
        }
        selectCityAndFinish(pos);
    }

    public void markDataDirty() {
        cityDataDirty = true;
    }

    public void initData() {
        cityChosen = false;
        // The weather cache is created and given this activity as listener before the adapter is
        // wired to it as its weather data provider.
        cityManager = WeatherDbManager.getInstance(getBaseContext());
        weatherCache = new CityWeatherCache();
        weatherCache.setListener(this);

        cityManager.getWeatherDb();
        // The reminder city is loaded from storage and saved again with the current push type
        // before any list interaction can change it.
        locationCityState = RemindCityManager.loadCity();
        locationCityState.saveCity(PushTokenHelper.getPushType());

        cityRecyclerView = (RecyclerView) findViewById(R.id.rv_city);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cityRecyclerView.setLayoutManager(layoutManager);

        cityAdapter = new CityManagerAdapterV2();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(cityAdapter);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(cityRecyclerView);
        cityAdapter.setOnItemDragListener(this);
        cityAdapter.setOnItemChildClickListener(this);
        cityAdapter.setWeatherDataProvider(weatherCache);
        cityAdapter.setOnItemClickListener(this);
        cityAdapter.setReminderChecker(this);
        cityRecyclerView.setAdapter(cityAdapter);
        cityDataDirty = false;

        prefs = ConfigHelper.getInstance(getApplicationContext());
        prefs.putBoolean("first_to_weather", false);
        prefs.commit();
    }

    @Override
    public boolean isReminder(NewCityInfo cityInfo) {
        // A city counts as the reminder city when both it and the stored state are auto-location,
        // or when the stored name equals the city's code.
        return locationCityState != null && cityInfo != null && ((cityInfo.isAutoLocation() && locationCityState.isAuto()) || TextUtils.equals(locationCityState.getName(), cityInfo.getCityCode()));
    }

    /**
     * Fills the header with today's weekday, month and day from LunarCalendar, then five cards for
     * the next five days computed from the current time.
     */
    public final void initHeaderDates() {
        cityHeaderView = findViewById(R.id.city_header);
        TextView dateText = (TextView) cityHeaderView.findViewById(R.id.tv_today_date);
        TextView monthText = (TextView) cityHeaderView.findViewById(R.id.tv_today_month);
        TextView weekText = (TextView) cityHeaderView.findViewById(R.id.tv_today_week);
        CityHeaderDayItemView day1Holder = (CityHeaderDayItemView) cityHeaderView.findViewById(R.id.day1);
        CityHeaderDayItemView day2Holder = (CityHeaderDayItemView) cityHeaderView.findViewById(R.id.day2);
        CityHeaderDayItemView day3Holder = (CityHeaderDayItemView) cityHeaderView.findViewById(R.id.day3);
        CityHeaderDayItemView day4Holder = (CityHeaderDayItemView) cityHeaderView.findViewById(R.id.day4);
        CityHeaderDayItemView day5Holder = (CityHeaderDayItemView) cityHeaderView.findViewById(R.id.day5);

        DateInfo today = LunarCalendar.today();
        weekText.setText(LunarCalendar.weekdayName(today));
        monthText.setText(today.month + "月");
        dateText.setText(today.day + "");

        DateInfo dateInfo1 = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS));
        day1Holder.setDate(LunarCalendar.weekdayName(dateInfo1), formatDate(dateInfo1));
        DateInfo dateInfo2 = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 2));
        day2Holder.setDate(LunarCalendar.weekdayName(dateInfo2), formatDate(dateInfo2));
        DateInfo dateInfo3 = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 3));
        day3Holder.setDate(LunarCalendar.weekdayName(dateInfo3), formatDate(dateInfo3));
        DateInfo dateInfo4 = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 4));
        day4Holder.setDate(LunarCalendar.weekdayName(dateInfo4), formatDate(dateInfo4));
        DateInfo dateInfo5 = new DateInfo(new Date(System.currentTimeMillis() + ONE_DAY_MILLIS * 5));
        day5Holder.setDate(LunarCalendar.weekdayName(dateInfo5), formatDate(dateInfo5));
    }

    public final String formatDate(DateInfo date) {
        // Month and day without padding; for example month 3, day 7 gives "3.7".
        return String.format("%d.%d", date.month, date.day);
    }

    public final void updateWeatherForCity(String cityCode) {
        if (HttpToolKit.isNetworkAvailable(this)) {
            // Starts a forced update for the city through the service and then turns the GPS
            // preference off; nothing happens when the network is down.
            UpdateWeatherService.startCityUpdate(this, cityCode, true);
            permissionHelper.setGpsEnabled(false);
        }
    }

    @Override
    public void onLoaded(String cityCode) {
        cityAdapter.notifyDataSetChanged();
        // Only a queued city triggers navigation, and the whole queue is cleared so a later load
        // cannot close the screen again. The index is found by a linear scan over the current
        // list.
        if (pendingCityCodes.contains(cityCode)) {
            pendingCityCodes.clear();
            int index = 0;
            for (NewCityInfo city : CityManager.getInstance().getCities()) {
                if (TextUtils.equals(city.getCityCode(), cityCode)) {
                    selectCityAndFinish(index);
                    break;
                }
                index++;
            }
        }
    }

    @Override
    public void onFailed(String cityCode) {
        cityAdapter.notifyDataSetChanged();
    }

    public final void retryLocation(int pos) {
        if (!isValidPosition(pos)) {
            return;
        }
        if (!checkNetworkOrPrompt()) {
            return;
        }
        NewCityInfo city = CityManager.getInstance().getCityAt(pos);
        // Only the auto-location entry with the default code retries location through the service
        // (state 2); any other city just reloads its weather from the cache.
        boolean defaultLocation = city.isAutoLocation() && TextUtils.equals(city.getCityCode(), "000000000");
        if (defaultLocation) {
            city.setLocationState(2);
            updateWeatherForCity(city.getCityCode());
            cityAdapter.notifyItemChanged(pos);
        } else {
            weatherCache.loadWeather(city.getCityCode());
            cityAdapter.notifyItemChanged(pos);
        }
    }

    public final boolean checkNetworkOrPrompt() {
        // With no network the user is sent to network settings and the retry is dropped; it is not
        // resumed on return.
        if (!HttpToolKit.isNetworkAvailable(this)) {
            NavigationHelper.openNetworkSettings(this);
            return false;
        }
        return true;
    }

    public final void addLocationHeader() {
        // Inflated once and added as the adapter header; its visibility is managed later by
        // updateEmptyHint.
        locationHeaderView = LayoutInflater.from(this).inflate(R.layout.cell_location_city_now, null);
        locationHeaderView.setOnClickListener(v -> onLocationHeaderClick(v));
        cityAdapter.setHeaderView(locationHeaderView);
    }

    private void onLocationHeaderClick(View v) {
        resetToAutoLocation();
    }

    private boolean onLocationDenied(View v) {
        locationDialogShown = false;
        Toast.makeText(this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
        return true;
    }

    private boolean onOpenLocationSettings(View v) {
        try {
            // needsRefresh is set only if the settings screen actually opened, so onStart resets
            // to auto-location on return; the dialog flag is cleared either way.
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            needsRefresh = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationDialogShown = false;
        return true;
    }

    public void resetToAutoLocation() {
        CityManager.getInstance().ensureAutoLocationCity();
        markDataDirty();
        refreshAdapterData();
        // The location update is posted 300 ms later on the back button's handler; the list
        // refresh above it runs right away.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWeatherForCity("000000000");
            }
        }, 300);
    }

    /**
     * 刷新城市列表页自动定位城市的定位中状态
     */
    public final void onLocationStateChanged(String cityCode, int locationState) {
        // Broadcasts are ignored unless an auto-location city exists and its code matches the
        // broadcast.
        NewCityInfo autoCity = CityManager.getInstance().getAutoLocationCity();
        if (autoCity == null || !autoCity.isAutoLocation()) {
            return;
        }
        if (TextUtils.equals(autoCity.getCityCode(), cityCode)) {
            switch (locationState) {
                // State 5 re-checks the list and may prompt for location; state 3 loads the auto
                // city's weather and queues it so onLoaded will open it.
                case 5:
                    onLocationStateUpdated();
                    cityAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    weatherCache.loadWeather(autoCity.getCityCode());
                    cityAdapter.notifyDataSetChanged();
                    pendingCityCodes.add(autoCity.getCityCode());
                    break;
            }
            // Runs after the switch, so for state 5 the prompt check above still sees the earlier
            // promptLocation value before it is set back to true.
            if (isLocationState(locationState)) {
                allowLocationPrompt();
            }
        }
    }

    public final boolean isLocationState(int locationState) {
        return locationState == 5 || locationState == 3 || locationState == 4;
    }

    public final void allowLocationPrompt() {
        promptLocation = true;
    }

    public final void onLocationStateUpdated() {
        // Empty auto-location entries are removed first, so a list that held only that entry
        // becomes empty and opens the add-city dialog.
        checkPendingUpdate();
        if (CityManager.getInstance().getCityCount() == 0) {
            showAddCityDialog();
        }
        if (promptLocation) {
            checkLocationAndLocate();
        }
    }

    public final void checkLocationAndLocate() {
        // Three outcomes: location services off shows a settings hint once, a missing permission
        // asks for coarse location, and otherwise only a failure toast is shown.
        if (LocationUtils.isLocationDisabled(this)) {
            if (locationDialogShown) {
                return;
            }
            locationDialogShown = true;
            HintDialog dialog = new HintDialog(this);
            dialog.setup();
            dialog.applyDefaults();
            dialog.setGravity(0);
            dialog.setContentLayout(R.layout.weather_dialog_location_hint);
            dialog.setClickListener(R.id.tvCancel, (v) -> onLocationDenied(v));
            dialog.setClickListener(R.id.tvConfirm, (v) -> onOpenLocationSettings(v));
            dialog.show();
        } else if (!LocationUtils.hasLocationPermission(this)) {
            PermissionHelper permissionHelper = PermissionHelper.getInstance();
            permissionHelper.showCoarseLocationDialog(this, new PermissionResultCallback());
        } else {
            ToastUtils.makeToast(this, "获取定位城市信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public final boolean isValidPosition(int pos) {
        int cityCount = CityManager.getInstance().getCityCount();
        // For example with 4 cities, positions 0 to 3 are valid and 4 or -1 are rejected; an empty
        // list rejects every position.
        return cityCount > 0 && pos >= 0 && pos < cityCount;
    }

    public final void toggleReminder(int pos) {
        if (!isValidPosition(pos)) {
            return;
        }
        // Only the in-memory state changes here; the full redraw updates every row's reminder
        // icon, and the state is saved when edit mode ends or the screen is destroyed.
        NewCityInfo city = CityManager.getInstance().getCityAt(pos);
        saveCityState(city);
        cityAdapter.notifyDataSetChanged();
    }

    public void saveCityState(NewCityInfo city) {
        if (city == null) {
            return;
        }
        if (locationCityState == null) {
            // Created on demand, because deleting the last city sets locationCityState to null.
            locationCityState = new RemindCity();
        }
        locationCityState.setAuto(city.isAutoLocation());
        locationCityState.setName(city.getCityCode());
    }

    public final void updateEmptyHint() {
        // The "locate now" header shows only when no auto-location city exists and the list is not
        // in edit mode; it is inflated on first need and then only shown or hidden.
        boolean showEmptyHint = CityManager.getInstance().getAutoLocationCity() == null && !cityAdapter.isEditMode();
        if (showEmptyHint) {
            if (locationHeaderView == null) {
                addLocationHeader();
            }
            locationHeaderView.setVisibility(View.VISIBLE);
        } else {
            if (locationHeaderView != null) {
                locationHeaderView.setVisibility(View.GONE);
            }
        }
    }
}
