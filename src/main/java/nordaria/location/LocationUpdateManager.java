/*
 * Decides per city whether to run a new location fix or only refresh weather, and turns fix
 * outcomes into saved city data and broadcasts. It is a process-wide singleton that owns a
 * LocationManager2 and acts as its StatusListener. Each status updates the auto-location city's
 * state and sends ACTION_LOCATION_STATE_CHANGE. The time of each successful fix is kept under
 * LocationTimePoint. Weather refreshes report back through updateListener, which broadcasts
 * UPDATE_WEATHER on success.
 */
package nordaria.location;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.weather.NewCityInfo;

import nordaria.calendar.CommonUtils;
import nordaria.calendar.TaskExecutor;
import nordaria.helper.SettingsPrefs;
import nordaria.service.TimeServiceHelper;
import nordaria.city.CityManager;
import nordaria.city.CityWeatherData2;
import nordaria.city.WeatherCacheManager;

import java.util.Date;

/**
 * 定位管理器
 * 自动定位，启动定位，重定位，
 */
public class LocationUpdateManager implements LocationManager2.StatusListener{

    public Context appContext;
    public static LocationUpdateManager instance;
    public LocationManager2 locationManager;
    public DateInfo lastUpdateDate;
    /**
     * Interval used by asyncLocate, in milliseconds; 3600000 is one hour.
     */
    public static long updateInterval = 3600000;
    public CityWeatherData2.WeatherListener updateListener;

    public LocationUpdateManager(Context context) {
        appContext = CommonUtils.getAppContext(context);
        locationManager = new LocationManager2();
        locationManager.init(context,this);
        lastUpdateDate = new DateInfo(new Date());
        updateListener = (cityCode, success) -> onLocationUpdated( cityCode, success);
    }
    public static LocationUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUpdateManager.class) {
                if (instance == null) {
                    instance = new LocationUpdateManager(context);
                }
            }
        }
        return instance;
    }
    /**
     * locateOrRefresh passes its update interval here. The location is expired when no time was
     * ever stored, or when the stored time is earlier than now minus that value. With 3600000 and
     * a fix two hours ago, now minus one hour is later than the fix, so it is expired.
     */
    public static boolean isLocationExpired(long locationTimePoint) {
        long timep = SettingsPrefs.getSettingLong("LocationTimePoint", 0);
        if(timep==0) return true;
        return ((System.currentTimeMillis() - locationTimePoint)>timep);
    }
    private void onLocationUpdated(String cityCode, boolean success) {
        if (success) {
            lastUpdateDate = new DateInfo(new Date());
            broadcastWeatherUpdate(cityCode);
        }
    }
    /**
     * Does nothing without an auto-location city. The time service restarts only when the stored
     * state changes, but the broadcast goes out for every status.
     */
    @Override
    public void onStatus(int status, String errorMsg) {
        CityManager cityManager = CityManager.getInstance();
        NewCityInfo newCityInfo = cityManager.getAutoLocationCity();
        if(newCityInfo != null) {
            if (newCityInfo.getLocationState() != status) {
                newCityInfo.setLocationState(status);
               TimeServiceHelper.startTimeServiceWithAction(appContext, cityManager.getCitiesJson());
            }
            broadcastLocationState(newCityInfo.getCityCode(), status, errorMsg);
        }
    }

    public boolean isUpdateNeeded(){
        if(lastUpdateDate == null){
            return true;
        }
        return !lastUpdateDate.isToday();
    }

    public void unregisterListener() {
        WeatherCacheManager.getInstance().addListenerToAll(updateListener);
        stopLocating();
    }

    /**
     * The listener is attached before the refresh so the outcome reaches onLocationUpdated. A city
     * without weather data is still refreshed, but nothing listens for the result.
     */
    public void refreshCity(String cityCode, long updateInterval) {
            CityWeatherData2 weather = WeatherCacheManager.getInstance().getWeatherByCode(cityCode);
            if (weather != null) {
                weather.addListener(updateListener);
            }
            WeatherCacheManager.getInstance().refreshWeather(cityCode,updateInterval);
    }

    /**
     * Writes into the auto-location city entry, added first when there is none, saves all cities,
     * then sends the city JSON to the time service.
     */
    public void saveLocation(String cityCode, String cityName,
                              double lng, double lat) {
        CityManager cityManager = CityManager.getInstance();
        NewCityInfo newCityDataParser = cityManager.getAutoLocationCity();
        if (newCityDataParser == null) {
            newCityDataParser = new NewCityInfo();
            newCityDataParser.setAutoLocation(true);
        }
        newCityDataParser.setCityCode(cityCode);
        newCityDataParser.setCityName(cityName);
        newCityDataParser.setLng(lng + "");
        newCityDataParser.setLat(lat + "");
        // An entry already in the list is refused as a duplicate; a new one goes first.
        cityManager.addCity(newCityDataParser);
        CityManager.getInstance().saveCities();
        TimeServiceHelper.startTimeServiceWithAction(appContext, cityManager.getCitiesJson());
    }

    /**
     * errorMsg is attached only when non-empty.
     */
    public final void broadcastLocationState(String cityCode, int state, String errorMsg) {
            Intent intent = new Intent("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
            intent.putExtra("cityCode", cityCode);
            intent.putExtra("state", state);
            if(!TextUtils.isEmpty(errorMsg)){
                intent.putExtra("errorMsg", errorMsg);
            }
            appContext.sendBroadcast(intent);
    }

    public final void broadcastWeatherUpdate(String cityCode){
        Intent intent = new Intent("com.ralrazo.action.UPDATE_WEATHER");
        intent.putExtra("cityCode", cityCode);
        appContext.sendBroadcast(intent);
    }

    public void stopLocating(){
        locationManager.stopLocating();
    }

    /**
     * A city code other than 000000000 just refreshes, unless attemptLocation is set and the last
     * fix has expired. With a normal code and attemptLocation false it always refreshes; with
     * attemptLocation true and a two-hour-old fix against a one-hour interval, it locates first.
     */
    public void locateOrRefresh(String cityCode, final long updateInterval, final boolean attemptLocation){
        if (!TextUtils.equals(cityCode, "000000000") && (!attemptLocation || !isLocationExpired(updateInterval))) {
            refreshCity(cityCode, updateInterval);
        } else {
            locationManager.locate(cityCode, new LocationManager2.LocationCallback() {
                @Override
                public void onLocationResult(int status, String cityCode, String cityName, double locationX, double locationY) {
                    CityManager cityManager = CityManager.getInstance();
                    // A changed city is always saved. An unchanged one is saved only when the
                    // auto-location city is missing or lacks coordinates, so those get filled in.
                    if(status == 1 || (status == 2 &&
                            (cityManager.getAutoLocationCity()==null ||
                            TextUtils.isEmpty(cityManager.getAutoLocationCity().getLat())||
                            TextUtils.isEmpty(cityManager.getAutoLocationCity().getLng())))){
                        saveLocation(cityCode, cityName, locationX, locationY);
                    }
                    // Only a successful fix resets the clock that isLocationExpired reads.
                    if(status == 1 || status == 2){
                        SettingsPrefs.putSettingLong("LocationTimePoint",System.currentTimeMillis());
                    }
                    // Refreshes the located cityCode, which shadows the one passed in. A failed
                    // fix triggers nothing further.
                    if(status != 0){
                        refreshCity(cityCode, updateInterval);
                    }

                }
            });
        }
    }

    /**
     * Runs locateOrRefresh off the calling thread with the class-wide updateInterval.
     */
    public void asyncLocate(String cityCode, boolean attemptLocation){
        TaskExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                locateOrRefresh(cityCode, updateInterval, attemptLocation);
            }
        });
    }
}
