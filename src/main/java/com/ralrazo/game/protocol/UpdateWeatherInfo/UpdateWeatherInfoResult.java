/*
 * Reply for a current-weather update, holding the city, today's code, temperatures, wind, a
 * countdown, a night flag, air-quality and warning objects and a list of daily forecasts.
 * createMessage rebuilds its map on each call, putting status under both errorCode and status and
 * each field under its own name.
 */
package com.ralrazo.game.protocol.UpdateWeatherInfo;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateWeatherInfoResult extends GameBaseResult {
	public String cityName = "城市名字";
	public String todayCode = "气候编号";
	public String currentTemp = "天气现在温度";// 天气现在温度
	public String weatherBodyTemp = "体感温度";// 体感温度
	public long climateCountdwon = 0;// 天气倒计时
	public String climateToday = "今天天气"; // 今天天气
	public String weatherBodyWind = "风及等级";// 风及等级

	public AirQuality airQuality;// 空气质量
	public Warn warn;// 气象灾害预警

	public int night = 0;// 表示现在是否为晚上，0表示不是

	public ArrayList<DaysWeather> daysWeather;// 多天天气数据

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		message.put("cityName", cityName);
		message.put("todayCode", todayCode);
		// The key is spelled exactly like the field, so readers of the map must use
		// climateCountdwon.
		message.put("climateCountdwon", climateCountdwon);
		message.put("currentTemp", currentTemp);
		message.put("climateToday", climateToday);
		message.put("weatherBodyTemp", weatherBodyTemp);
		message.put("weatherBodyWind", weatherBodyWind);
		// airQuality, warn and daysWeather are put as objects and stay null unless set by a
		// caller.
		message.put("airQuality", airQuality);
		message.put("warn", warn);
		message.put("daysWeather", daysWeather);
		message.put("night", night);
		return message;
	}

	/**
	 * DaysWeather, AirQuality and Warn are non-static inner classes, so instances need an
	 * enclosing UpdateWeatherInfoResult.
	 */
	public class DaysWeather {
		public String climateId = "天气code";
		public String heightTemp = "最高温度";
		public String lowTemp = "最低温度";
		public String climateShort = "阴天"; // 天气简短描述
		public String dateName = "周二";
	}

	public class AirQuality {
		public String title = "描述";
		public String iconValue = "地址";
	}

	public class Warn {
		public String title = "描述";
		public String iconValue = "地址";
	}
}
