/*
 * Reply for a 24-hour weather update: a current time plus a list of entries, each with a climate
 * id, temperature and time. createMessage puts status under errorCode and status, then the time
 * and the list as is.
 */
package com.ralrazo.game.protocol.UpdateWeather24Hour;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateWeather24HourResult extends GameBaseResult {
	public long currentTime = 0l;
	public ArrayList<SubArray> subArray; // 每项包含气候id、气温和时间

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		message.put("currentTime", currentTime);
		message.put("subArray", subArray);
		return message;
	}

	/**
	 * Non-static inner class, so new entries must be created through an enclosing
	 * UpdateWeather24HourResult instance.
	 */
	public class SubArray {
		public int climate = 0;// 气候id
		public float temp = 0f;// 气温
		public long time = 0;// 时间
	}

}
