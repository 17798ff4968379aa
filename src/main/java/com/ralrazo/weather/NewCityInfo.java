package com.ralrazo.weather;

import android.text.TextUtils;

/**
 * A saved city. CityManager keeps the list as JSON (Gson). cityCode "000000000" marks the
 * auto-location entry before it is located. locationState: 0 none, 1 waiting, 2 locating,
 * 5 failed.
 */
public class NewCityInfo {
    private String cityCode;
    private String cityName;
    private String lat;
    private String lng;
    private int sort;
    private boolean autoLocation;
    private int locationState;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isAutoLocation() {
        return autoLocation;
    }

    public void setAutoLocation(boolean autoLocation) {
        this.autoLocation = autoLocation;
    }

    public int getLocationState() {
        return locationState;
    }

    public void setLocationState(int locationState) {
        this.locationState = locationState;
    }

    public boolean isLocating() {
        return locationState == 2;
    }

    /**
     * True when the given text is this city's code or its name.
     */
    public boolean isThisCity(String codeOrName) {
        return !TextUtils.isEmpty(codeOrName)
                && (TextUtils.equals(codeOrName, cityCode) || TextUtils.equals(codeOrName, cityName));
    }

    /**
     * The city code, or "" for a city without one.
     */
    @Override
    public String toString() {
        return cityCode == null ? "" : cityCode;
    }
}
