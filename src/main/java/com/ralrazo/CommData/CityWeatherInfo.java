package com.ralrazo.CommData;

/**
 * The weather of one saved city as the weather DB keeps it: the city and its weather JSON.
 */
public class CityWeatherInfo {
	public String cityCode;
	public String cityName;
	public String weatherJson;
}
