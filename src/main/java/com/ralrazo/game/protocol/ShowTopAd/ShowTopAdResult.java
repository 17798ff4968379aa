/*
 * Builds the top ad reply: status goes under errorCode and status, plus noAd, which stays true
 * unless a caller sets it false.
 */
package com.ralrazo.game.protocol.ShowTopAd;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class ShowTopAdResult extends GameBaseResult {
	
	// true 时不显示广告
	public boolean noAd = true;

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		message.put("noAd", noAd);
		return message;
	}
}
