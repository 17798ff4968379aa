/*
 * Turns a device position into a city code and name and reports it through a per-call
 * LocationCallback and a shared StatusListener. init must run first, because it sets the listener,
 * builds the LocationFinder and reloads the persisted city cache. locate blocks overlapping runs
 * through the lock-protected locating flag, then passes a position to requestCityByLocation. That
 * method answers from a nearby cached entry or from a background server request. Every path ends
 * by clearing the flag, which also stops the finder.
 */
package nordaria.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.ErrorConst;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationRequest;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationRequestParams;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import nordaria.calendar.FileUtils;
import nordaria.calendar.TaskExecutor;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.debug.DebugConfig;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.location2.LocationCache;
import nordaria.location2.LocationFinder;
import nordaria.location2.LocationProvider;
import nordaria.remind.RemindCityManager;
import nordaria.util.LocationErrorReporter;
import nordaria.util.LocationUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位管理器
 * 启动定位
 */
public class LocationManager2 {
    /**
     * setLocating and isLocatingActive both synchronize on this object, so checking and changing
     * locating happen as one step.
     */
    public Object lock = new Object();
    /**
     * Newest entries come first. Iterating and serializing lock on the list itself, because the
     * synchronized wrapper only protects single calls.
     */
    public final List<CachedLocation> cachedLocations = Collections.synchronizedList(new ArrayList<CachedLocation>());
    public boolean locating = false;
    public long lastLocateTime = System.currentTimeMillis();
    public StatusListener statusListener;
    public LocationFinder locator;
    public Context appContext;
    public LocationCache lastLocation;

    public interface LocationCallback {
        /**
         * @param status 0:定位失败，1：定位成功（城市变化），2：定位成功（同一城市）
         */
        void onLocationResult(int status, String cityCode, String cityName, double locationX, double locationY);
    }



    /**
     * The status values sent here are: 0 when a stuck run times out, 2 when locate starts with the
     * code 000000000 or once coordinates are known, 3 when the city changed, 4 when it stayed the
     * same, and 5 with a message on failure.
     */
    public interface StatusListener {
        void onStatus(int status, String errorMsg);
    }

    public LocationManager2() {
        lastLocation = new LocationCache();
    }

    /**
     * Adds the entry at the front and rewrites the whole list under CityLocationCache. Entries
     * with an empty city or province are dropped. requestCityByLocation stores the server's situs
     * value as provinceName, and a cache hit feeds it back as situs, where notifyCityResult uses
     * it as the city code.
     */
    public void cacheLocation(double latitude, double longitude, String cityName, String provinceName) {
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)) {
            CachedLocation cl = new CachedLocation();
            cl.setCityName(cityName);
            cl.setProvinceName(provinceName);
            cl.setLatitude(latitude);
            cl.setLongitude(longitude);
            cl.setTimestamp(System.currentTimeMillis());
            cachedLocations.add(0, cl);
            String json = null;
            synchronized (cachedLocations) {
                json = new Gson().toJson(cachedLocations);
            }
            SettingsPrefs.putSettingString("CityLocationCache", json);
        }
    }

    /**
     * cityCode only decides whether the result counts as a changed city. The method returns
     * silently, never calling callback, when the finder failed to build or a run is already
     * active.
     */
    public void locate(final String cityCode, final LocationCallback callback) {
        if (null == locator)
            return;
        if (isLocatingActive())
            return;
        setLocating(true);
        trimExpiredCache();
        if (!TextUtils.isEmpty(cityCode) && cityCode.equals("000000000")) {
            notifyStatus(2);
        }
        // A position that LocationCache still counts as fresh skips the finder entirely.
        if(lastLocation.isFresh()){
            Log.d("QZS","Enable last location result ");
            onLocationResolved(lastLocation.get(), cityCode,callback);
        }else {
            if(DebugConfig.getInstance().isDebugMode()) {
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.makeToast(CalendarApp.appContext,"开始定位置",Toast.LENGTH_SHORT);
                    }
                });
            }
            LocationErrorReporter.reportTrackStart();
            locator.locate(appContext, new LocationFinder.Callback() {
                @Override
                public void onLocation(LocationProvider.LocationInfo info) {
                   onLocationResolved(info,cityCode,callback);
                   lastLocation.store(info);
                }
            });
        }
    }

    /**
     * Fresh means within 86400000 ms (24 hours) either side of now, so an entry stamped in the
     * future is judged by its distance too.
     */
    public final boolean isCacheFresh(CachedLocation CachedLocation, long now) {

        long diff = Math.abs(CachedLocation.getTimestamp() - now);

        return diff < 86400000;

    }

    /**
     * Runs at most once an hour, using a check time kept in settings. With a check 30 minutes ago
     * nothing happens; after 61 minutes the time is updated and every entry older than a day is
     * dropped. Removal is in memory only, until cacheLocation next rewrites the stored JSON.
     */
    public final void trimExpiredCache()
    {
        long now = System.currentTimeMillis();
        long checkTime = SettingsPrefs.getSettingLong("CityLocationCacheCheckTime",0);
        long diff = now - checkTime;
        if(diff > 3600000) {
            SettingsPrefs.putSettingLong("CityLocationCacheCheckTime",now);
            if (cachedLocations.size() > 0) {
                synchronized (cachedLocations) {
                    ListIterator<CachedLocation> it = cachedLocations.listIterator();
                    while (it.hasNext()) {
                        CachedLocation loc = it.next();
                        if (!isCacheFresh(loc, now)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }
    /**
     * If building the LocationFinder fails, including a static initializer error, the error is
     * only printed and locator stays null, so later locate calls do nothing.
     */
    public void init(Context appContext,StatusListener listener) {

        statusListener = listener;
        this.appContext = appContext;
        try {
            locator = new LocationFinder(appContext);
        }
        catch (Exception | ExceptionInInitializerError e){
            e.printStackTrace();
        }

        String json = SettingsPrefs.getSettingString("CityLocationCache","");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<CachedLocation>>() {}.getType();
            ArrayList<CachedLocation> locals = new Gson().fromJson(json,type);
            cachedLocations.addAll(locals);
        }

    }

    /**
     * A run started more than 120000 ms (two minutes) ago is cleared here with status 0. Without
     * this, a finder that never answers would block locating for good.
     */
    public boolean isLocatingActive() {

        synchronized (lock) {
            if (locating) {
                if (System.currentTimeMillis() - lastLocateTime > 120000 ) {
                    locating =  false;
                    notifyStatus(0);
                }
            }
            return locating;
        }
    }

    public final void notifyStatus(int status) {

        dispatchStatus(status, null);
    }

    public final void dispatchStatus(int status, String errorMsg) {
        if (null != statusListener) {
            statusListener.onStatus(status, errorMsg);
        }
    }
    /**
     * A null position or any exception falls through to the failure path: status 5, the locating
     * flag is cleared, and callback receives status 0 with empty values.
     */
    public final void onLocationResolved(LocationProvider.LocationInfo info, String cityCode, LocationCallback callback) {
        try {
            if(isTestLocationAvailable()){
                info = loadTestLocation(info);
            }
            if (null != info) {
                DeviceInfo.latitude = info.latitude;
                DeviceInfo.longitude = info.longitude;

                notifyStatus(2);
                requestCityByLocation(cityCode, info, info.latitude, info.longitude,callback);
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            LocationErrorReporter.reportClLocateException();
        }
        reportLocationError();
        setLocating(false);

        callback.onLocationResult(0, null, null, 0, 0);
    }
    public final void reportLocationError(){
        statusListener.onStatus(5, ErrorConst.getMessage(20));
        LocationErrorReporter.onLocationFailed();
    }
    /**
     * Invalid coordinates fail at once. A cached entry nearby answers without a network call.
     * Otherwise a background request is sent, and its listener ends the run.
     */
    public final void requestCityByLocation(final String cityCode, final LocationProvider.LocationInfo SituationInfo,
                                       final double MarsLat, final double MarsLng, final LocationCallback callback) {
        // 经纬度无效时直接报告定位失败
        if (!LocationUtils.isValidCoordinate(MarsLng, MarsLat)) {
            LocationErrorReporter.reportClParamError();
            reportLocationError();
            setLocating(false);
            callback.onLocationResult(0, null, null, 0, 0);
            return;
        }

        // A cache hit still goes through notifyCityResult, so it is reported exactly like a server
        // answer.
        CachedLocation cachedLoc = findNearestCache(MarsLat, MarsLng);
        if (null != cachedLoc) {
            notifyCityResult(cityCode, SituationInfo, MarsLng, MarsLat, cachedLoc.getProvinceName(), cachedLoc.getCityName(), callback);
            setLocating(false);
            return;
        }

        CityInfoByLocationRequest locationRequest = new CityInfoByLocationRequest();
        CityInfoByLocationRequestParams locationRequestParams = new CityInfoByLocationRequestParams();

        locationRequestParams.setMarsLng(String.valueOf(MarsLng));
        locationRequestParams.setMarsLat(String.valueOf(MarsLat));
        locationRequestParams.setInMars(SituationInfo.status);

        locationRequest.requestBackground(locationRequestParams, new CityInfoByLocationRequest.CityInfoByLocationOnResponseListener() {

            @Override
            public void onRequestSuccess(CityInfoByLocationResult result) {
                if (null == result
                	|| null == result.response
                	|| null == result.response.result) {
                    LocationErrorReporter.reportClInterfaceEmptyData(SituationInfo);
                    reportError(null);
                }
                else {
                    notifyCityResult(cityCode, SituationInfo, MarsLng, MarsLat, 
                    		result.response.result.situs, result.response.result.name, callback);
                    // Only complete answers are cached, and only after the callback has been told.
                    cacheLocation(MarsLat, MarsLng, result.response.result.name, result.response.result.situs);
                }
                setLocating(false);
            }

            @Override
            public void onRequestFail(CityInfoByLocationResult result) {
                LocationErrorReporter.reportClInterfaceErr(SituationInfo);
                reportError(null == result ? null : result.getErrorMsg());
                setLocating(false);
            }
        });
    }

    /**
     * When the server left situs or name empty but the position has a city, suffixes are stripped
     * (深圳市 becomes 深圳) and the name is looked up locally. If the lookup finds nothing, the server
     * values are used anyway.
     */
    public final void notifyCityResult(String cityCode, LocationProvider.LocationInfo SituationInfo, double MarsLng, double MarsLat, String situs, String name, LocationCallback callback) {
    	try {
    		String localCode, localName;
    		if ((TextUtils.isEmpty(situs) || TextUtils.isEmpty(name))
                    && SituationInfo!=null && !TextUtils.isEmpty(SituationInfo.city)) {
                localName = SituationInfo.city.replace("市", "").replace("县", "").
                        replace("自治区","").replace("特别行政区","");
                localCode = findCityCode(SituationInfo.countryCode,localName);
                if (TextUtils.isEmpty(localCode)) {
                    localCode = situs;
                    localName = name;
                }//没有发生变化，省份和城市名称继续使用服务器返回的值
            }
    		else {
    		    localCode = situs;
    		    localName = name;
    		}
    		// An empty code or name after both attempts is an error. Otherwise code, latitude and
    		// longitude are saved joined by semicolons, such as code;39.9;116.4.
    		if (TextUtils.isEmpty(localCode) || TextUtils.isEmpty(localName)) {
    		    LocationErrorReporter.reportClEmptyCityNameOrCode();
                reportError(null);
            }
    		else {
    			// 保存最后位置信息
                ConfigHelper.getInstance(appContext).putString("location_city_info",
                        localCode + ";" + MarsLat + ";" + MarsLng);
    			// A code different from cityCode gives callback status 1 and listener status 3.
    			// Coordinates go out longitude first as locationX, then latitude.
    			if (!TextUtils.equals(cityCode, localCode)) {
                    callback.onLocationResult(1, localCode, localName, MarsLng, MarsLat);
                    dispatchStatus(3, null);
                }
                else {
                    callback.onLocationResult(2, localCode, localName, MarsLng, MarsLat);
                    notifyStatus(4);
                }
                LocationErrorReporter.onLocationSuccess();
                RemindCityManager.setCurrentCity(localCode);
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		LocationErrorReporter.reportClProcessException();
    		reportError(null);
    	}
    	finally {
    		// Runs on every path, including after an exception, so this method never leaves a run
    		// marked active.
    		setLocating(false);
    	}
    }

    public final void reportError(String errorMsg){
        statusListener.onStatus(5, null == errorMsg ? ErrorConst.getMessage(21) : errorMsg);
        LocationErrorReporter.onLocationFailed();
    }
    /**
     * Only entries whose calculateDistance result is below 1000 qualify, and the closest one wins.
     * Only a strictly smaller distance replaces the current pick, so on a tie the earlier, newer
     * entry is kept. Returns null for an empty cache.
     */
    public final CachedLocation findNearestCache(double MarsLat, double MarsLng) {
        CachedLocation ret = null;
        double minDist = 1000;
        synchronized (cachedLocations) {
            for (CachedLocation loc : cachedLocations) {
                double dist = LocationUtils.calculateDistance(loc.getLongitude(), loc.getLatitude(), MarsLng, MarsLat);
                if (dist < minDist) {
                    ret = loc;
                    minDist = dist;
                }
            }
        }
        return ret;
    }

    /**
     * Starting while already active returns false and changes nothing. Starting otherwise records
     * the start time; stopping always stops the finder. Returns the flag after the call.
     */
    public final boolean setLocating(boolean locating) {

        synchronized (lock) {
            if (locating && this.locating)
                return false;
            this.locating = locating;
            if (locating)
                lastLocateTime = System.currentTimeMillis();
            if (!this.locating && null != locator) {
                locator.stop();
            }
            return this.locating;
        }

    }

    public final boolean isTestLocationAvailable(){
        return FileUtils.fileExists(getTestLocationPath());
    }

    /**
     * latitude, longitude and city are required, while province (stored as countryCode), district
     * and address default to empty. A missing required key, or a null from readJsonFile, leaves
     * defaultInfo.
     */
    public final LocationProvider.LocationInfo loadTestLocation(LocationProvider.LocationInfo defaultInfo){
        JSONObject json =FileUtils.readJsonFile(getTestLocationPath());
        LocationProvider.LocationInfo info = defaultInfo;

        if(json!=null){
            info= new LocationProvider.LocationInfo();
            try {
                info.latitude = json.getDouble("latitude");
                info.longitude = json.getDouble("longitude");
                info.countryCode = json.optString("province");
                info.city = json.getString("city");
                info.district = json.optString("district");
                info.street = json.optString("address");
                Log.d("LocationTest","Using test location info from sd card now!");
            } catch (JSONException e) {
                e.printStackTrace();
                info=defaultInfo;
                Log.d("LocationTest","use test location fail!");
            }
        }
        return info;
    }

    public final String getTestLocationPath(){
        return FileUtils.getSdCardDir()+"/location.txt";
    }

    public void stopLocating()
    {
        try
        {
            setLocating(false);
            if (null != locator) {
                locator.stop();
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * With no province the first match wins. Otherwise the first match whose province name is a
     * prefix of province wins, so 广东省 matches an entry stored as 广东. Returns null for an empty
     * city, no matches or no province match.
     */
    public final String findCityCode(String province,String city){
        if(!TextUtils.isEmpty(city)){
            ArrayList<CityStruct> list = new ArrayList<>();
            WeatherDbManager.getInstance(appContext).getCustomResultDb().queryCities(city, list);
            if(list.isEmpty()){
               return null;
            }else {
                if(TextUtils.isEmpty(province)){
                    return list.get(0).getCode();
                }
                for(CityStruct cs:list){
                    if(province.startsWith(cs.getProvName())){
                        return cs.getCode();
                    }
                }
            }
        }
        return null;
    }
}
