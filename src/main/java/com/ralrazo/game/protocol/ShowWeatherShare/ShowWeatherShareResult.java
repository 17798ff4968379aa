/*
 * Builds the weather share reply map; each call replaces message with a new map holding status
 * under errorCode and status.
 */
package com.ralrazo.game.protocol.ShowWeatherShare;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class ShowWeatherShareResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
